/*
 * Wraps one checklist answer record and derives from it a completion verdict and the text shown
 * for the item. isCompleteCheckListItem is the entry point for completion.
 * shouldExecuteChecklistComplete decides from mCHCKLCPB whether the strict per-type rules in
 * isCompleteCheckListItemWithCHCKLCPBEnable apply; otherwise didStart alone decides. setUpItem
 * fills the display fields from getResultDescription, getValueSummaryDescription, getEquipmentDesc
 * and setNAFirstOption, and the static fraction helpers turn a numeric value into the nearest
 * slider fraction label for the value summary. Every instance method reads mR5ACTCHECKLISTS, so it
 * must be assigned before any of them is called.
 */
package com.branerix.android.eam.common.model;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.UtilNum;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class ChecklistItem implements Serializable {

	/**
	 * The answer record every instance method reads; nothing in this class assigns it.
	 */
	public R5ACTCHECKLISTS mR5ACTCHECKLISTS;

	/**
	 * Lists the same type codes that getValueSummaryDescription matches as a regular expression to
	 * decide whether a numeric value and unit are summarized.
	 */
	public final String TYPE_USE_VALUEFIELD = "04|05|06|10|12";

	/**
	 * Starts true; isCompleteCheckListItem overwrites it only when the strict rules apply, and it
	 * stays true for items that were not started.
	 */
	public boolean mIsCompleteItem = true;
	/**
	 * Read by shouldExecuteChecklistComplete; while it stays null neither ON nor RESTRICTED
	 * matches, so the strict rules are skipped.
	 */
	public String mCHCKLCPB = null;

	/**
	 * Set by setUpItem; EQUIPMENT_DESC is null when the item is on the work order's own object.
	 */
	public String EQUIPMENT_DESC;
	public String RESULT_SUMMARY;
	public String VALUE_SUMMARY;
	
	/**
	 * Filled by setNAFirstOption; mNAOptionNum stays 0 and the option fields stay null when no
	 * options are listed.
	 */
	public int mNAOptionNum = 0;
	public String mNAFirstOption;
	public String mNAFirstOptionDesc;
	
	/**
	 * Returns true, meaning an answer is still required, for OPCK entities and whenever the
	 * organization option CHCKLCPB is RESTRICTED, whatever the note says. With ON it returns true
	 * only when the note is empty, so a written note lets an unanswered item pass. Any other
	 * option value returns false, and callers then accept the item unanswered.
	 */
	private Boolean isNotesEntryRequired(String note) {
		if (GenericUtility.isStringEqual(mR5ACTCHECKLISTS.ACK_RENTITYID, "OPCK")) {
			return true;
		}
		
		String chcklcpb = GenericUtility.getWoOrgOption("CHCKLCPB");
		if (GenericUtility.isStringEqual("RESTRICTED", chcklcpb)) {
			return true;
		}

		if (GenericUtility.isEmptyString(note) && GenericUtility.isStringEqual(
				chcklcpb, "ON")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Applies the per-type completion rules to an item that has been started. The outer branch is
	 * chosen by which responsibilities the record carries. With both, an item marked not
	 * applicable or with a condition as found passes outright; otherwise the type checks run only
	 * when ACK_REQUIREDTOCLOSE is YES or REG. Each empty if-block means the check passed and
	 * control falls through to the final return true. Any path that does not return false counts
	 * as complete, including types with no branch and records with neither responsibility.
	 */
	public boolean isCompleteCheckListItemWithCHCKLCPBEnable() {

		String type = mR5ACTCHECKLISTS.ACK_TYPE;

		boolean hasResposiblity = mR5ACTCHECKLISTS.hasResposiblity;
		String measurementResp = mR5ACTCHECKLISTS.ACK_MEASUREMENTRESP;
		boolean hasMeasureResponsiblity = mR5ACTCHECKLISTS.hasMeasureResposiblity;

		if (hasResposiblity && hasMeasureResponsiblity) {
			if (!GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_NOT_APPLICABLE)
					|| !GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_CONDITION_AS_FOUND)) {
				return true;

			} else if (GenericUtility.isStringEqual("YES",
					mR5ACTCHECKLISTS.ACK_REQUIREDTOCLOSE)
					|| GenericUtility.isStringEqual("REG",
					mR5ACTCHECKLISTS.ACK_REQUIREDTOCLOSE)) {
				// Types 01 to 03 pass when their answer field is filled, or when
				// isNotesEntryRequired allows the item to stay unanswered.
				if (GenericUtility.isStringEqual("01", type)) {
					if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_COMPLETED, false)
							|| !isNotesEntryRequired(mR5ACTCHECKLISTS.ACK_NOTES)) {

					} else {
						return false;
					}
				} else if (GenericUtility.isStringEqual("02", type)) {
					if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_YES, false)
							|| GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_NO, false)
							|| !isNotesEntryRequired(mR5ACTCHECKLISTS.ACK_NOTES)) {

					} else {
						return false;
					}

				} else if (GenericUtility.isStringEqual("03", type)) {

					if (!GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_FINDING)
							|| !isNotesEntryRequired(mR5ACTCHECKLISTS.ACK_NOTES)) {

					} else {
						return false;
					}
				} else if (GenericUtility.isStringEqual("04", type)) {

					// Fails when the value is blank and an answer is required. It also fails when
					// a value other than the literal "0" is entered while possible directions
					// exist but none is chosen. For example, value "5" with directions offered and
					// ACK_DIRECTION blank returns false, while value "0" needs no direction.
					if ((GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_VALUE) && isNotesEntryRequired(mR5ACTCHECKLISTS.ACK_NOTES))
							|| (!GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_VALUE)
							&&!GenericUtility.isStringEqual( "0",	mR5ACTCHECKLISTS.ACK_VALUE)
							&& !GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_POSSIBLE_DIRECTIONS)
							&& GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_DIRECTION))) {
						return false;
					}

				} else if (GenericUtility.isStringEqual("05", type)) {

					// Same two failure conditions as type 04.
					if ((GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_VALUE) && isNotesEntryRequired(mR5ACTCHECKLISTS.ACK_NOTES))
							|| (!GenericUtility.isStringBlank( mR5ACTCHECKLISTS.ACK_VALUE)
							&&!GenericUtility.isStringEqual( "0",	mR5ACTCHECKLISTS.ACK_VALUE)
							&& !GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_POSSIBLE_DIRECTIONS)
							&& GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_DIRECTION))) {
						return false;
					}
				} else if (GenericUtility.isStringEqual("06", type)) {

					// Like type 04, but a finding also counts as an answer, so the blank-answer
					// failure needs both the finding and the value to be blank.
					if ((GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_FINDING)
							&& GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_VALUE) && isNotesEntryRequired(mR5ACTCHECKLISTS.ACK_NOTES))
							|| (!GenericUtility.isStringBlank( mR5ACTCHECKLISTS.ACK_VALUE)
							&&!GenericUtility.isStringEqual( "0",	mR5ACTCHECKLISTS.ACK_VALUE)
							&& !GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_POSSIBLE_DIRECTIONS)
							&& GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_DIRECTION))) {
						return false;
					}
				} else if (GenericUtility.isStringEqual("07", type)) {

					// Read only for type 07; it governs how a repair answer must be resolved
					// below.
					String chcklreg = GenericUtility.getWoOrgOption("CHCKLREG");

					if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_OK,	false)
							|| GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_REPAIRSNEEDED, false)
							|| !isNotesEntryRequired(mR5ACTCHECKLISTS.ACK_NOTES)) {

					} else {
						return false;
					}

					// Only an ACK_REPAIRSNEEDED of exactly "+" triggers the resolution checks.
					// With option N a resolution is mandatory, and TR also needs a follow-up. With
					// P, an empty resolution or TR is accepted only with a follow-up. Any other
					// option value adds no check.
					if (GenericUtility.isStringEqual(
							mR5ACTCHECKLISTS.ACK_REPAIRSNEEDED, "+")) {
						boolean isFollowUp = GenericUtility.isStringEqual(
								mR5ACTCHECKLISTS.ACK_FOLLOWUP, "+");
						boolean isTR = GenericUtility.isStringEqual(
								mR5ACTCHECKLISTS.ACK_RESOLUTION, "TR");
						boolean isEmptyResolution = GenericUtility
								.isEmptyString(mR5ACTCHECKLISTS.ACK_RESOLUTION);

						if (GenericUtility.isStringEqual(chcklreg, "N")) {
							if (isEmptyResolution) {
								return false;
							}

							if (isTR) {
								if (!isFollowUp) {
									return false;
								}
							}
						} else if (GenericUtility.isStringEqual(chcklreg, "P")) {
							if (isEmptyResolution) {
								if (!isFollowUp) {
									return false;
								}
							}

							if (isTR) {
								if (!isFollowUp) {
									return false;
								}
							}
						}
					}

				} else if (GenericUtility.isStringEqual("08", type)) {

					// Types 08 and 09 need one of their two flags; unlike types 01 to 07, notes
					// cannot replace the answer here.
					if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_POOR, false)
							|| GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_GOOD, false)) {

					} else {
						return false;
					}

				} else if (GenericUtility.isStringEqual("09", type)) {

					if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_ADJUSTED, false)
							|| GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_OK, false)) {

					} else {
						return false;
					}

				} else if (GenericUtility.isStringEqual("10", type)) {

					// Type 10 needs OK or Adjusted plus a value, under the same direction rule as
					// type 04.
					if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_OK, false)
							|| GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_ADJUSTED, false)) {
						if (GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_VALUE)) {
							return false;
						} else {
							if (!GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_VALUE)
									&&!GenericUtility.isStringEqual( "0",	mR5ACTCHECKLISTS.ACK_VALUE)
									&& !GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_POSSIBLE_DIRECTIONS)
									&& GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_DIRECTION)) {
								return false;
							}
						}
					} else {
						return false;
					}

				} else if (GenericUtility.isStringEqual("11", type)) {

					if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_OK, false)
							|| GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_NONCONFORMITYFOUND, false)) {
						// A nonconformity needs both a severity and notes, while a plain OK needs
						// nothing more.
						if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_NONCONFORMITYFOUND, false)
								&& (GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_SEVERITY)
								|| GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_NOTES))) {
							return false;
						}
					} else {
						return false;
					}
				} else if (GenericUtility.isStringEqual("12", type)) {

					if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_OK, false)
							|| GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_NONCONFORMITYFOUND,false)) {
						// A nonconformity needs a severity, and needs notes only when that
						// severity differs from ACK_TOLERANCESEVERITY.
						if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_NONCONFORMITYFOUND, false)) {

							if (GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_SEVERITY)) {
								return false;
							} else {
								if (!GenericUtility.isStringEqual( mR5ACTCHECKLISTS.ACK_SEVERITY, mR5ACTCHECKLISTS.ACK_TOLERANCESEVERITY)
										&& GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_NOTES)) {
									return false;
								}
							}
						}

						// Type 12 requires a value whichever flag is set, under the same direction
						// rule.
						if (GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_VALUE)) {
							return false;
						} else {
							if (!GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_VALUE)
									&&!GenericUtility.isStringEqual( "0",	mR5ACTCHECKLISTS.ACK_VALUE)
									&& !GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_POSSIBLE_DIRECTIONS)
									&& GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_DIRECTION)) {
								return false;
							}
						}
					} else {
						return false;
					}
				}

			}

		} // end of full responsibility (checklist and measurement)
		else if (hasResposiblity) { // checklist responsibility only

			// With checklist responsibility but no measurement responsibility, a blank measurement
			// responsibility leaves nothing more to check.
			if (GenericUtility.isStringBlank(measurementResp)) {
				return true;
			}

			// Always true in this branch because of the outer else-if. Only types 10 and 12 are
			// checked, for their flags and severity rules but not their value. All other types
			// pass here without the ACK_REQUIREDTOCLOSE gate.
			if (!hasMeasureResponsiblity) { // check other field if measurement
											// resp is entered
				if (GenericUtility.isStringEqual("10", type)) {
					if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_OK, false)
							|| GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_ADJUSTED, false)) {

					} else {
						return false;
					}
				} else if (GenericUtility.isStringEqual("12", type)) {

					if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_OK, false)
							|| GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_NONCONFORMITYFOUND, false)) {
						if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_NONCONFORMITYFOUND, false)) {

							if (GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_SEVERITY)) {
								return false;
							} else {
								if (!GenericUtility.isStringEqual( mR5ACTCHECKLISTS.ACK_SEVERITY, mR5ACTCHECKLISTS.ACK_TOLERANCESEVERITY)
										&& GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_NOTES)) {
									return false;
								}
							}
						}
					} else {
						return false;
					}
				}
			}

		} // end of checklist responsibility only
		else if (hasMeasureResponsiblity) { // measurement responsibility only
			// Nothing to check when no measurement responsibility is set
			if (GenericUtility.isStringBlank(measurementResp)) {
				return true;
			}

			// Only the value and direction of types 10 and 12 are checked here, not their flags.
			if (!GenericUtility.isStringBlank(measurementResp)) {
				if (GenericUtility.isStringEqual("10", type)
						|| GenericUtility.isStringEqual("12", type)) {
					if (GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_VALUE)) {
						return false;
					} else {
						if (!GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_VALUE)
								&&!GenericUtility.isStringEqual( "0",	mR5ACTCHECKLISTS.ACK_VALUE)
								&& !GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_POSSIBLE_DIRECTIONS)
								&& GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_DIRECTION)) {
							return false;
						}
					}
				}

			}

		} // end of measurement responsibility only

		return true; // pass all validation
	}

	/**
	 * Reads the cached mCHCKLCPB field, whereas isNotesEntryRequired looks the organization option
	 * up again on each call.
	 */
	public boolean shouldExecuteChecklistComplete() {
		// Applies when CHCKLCPB is ON or RESTRICTED, except for OPCK entities
		if (GenericUtility.isStringEqual("ON", mCHCKLCPB)
				|| GenericUtility.isStringEqual("RESTRICTED", mCHCKLCPB)) {
			if (GenericUtility.isStringEqual("OPCK",
					mR5ACTCHECKLISTS.ACK_RENTITYID)) {
				return false;
			}
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Returns the completion verdict and records in mIsCompleteItem whether the item counts as
	 * complete. When the strict rules apply, a started item gets the rule verdict in both places.
	 * An unstarted item with any responsibility returns false but keeps the flag true, and an
	 * unstarted item with no responsibility passes. Otherwise completion is just didStart, and
	 * mIsCompleteItem is left unchanged.
	 */
	public boolean isCompleteCheckListItem() {
		boolean isComplete;
		if(shouldExecuteChecklistComplete()){
			if (didStart()) {
				isComplete = isCompleteCheckListItemWithCHCKLCPBEnable();
				mIsCompleteItem = isComplete;
			} else if (mR5ACTCHECKLISTS.hasResposiblity
					|| mR5ACTCHECKLISTS.hasMeasureResposiblity) {
				mIsCompleteItem = true;
				isComplete = false;
			} else {
				mIsCompleteItem = true;
				isComplete = true;
			}
		}else{
			isComplete = didStart();
		}
		return isComplete;
	}
	
	/**
	 * Treats the item as started when any answer flag is checked, any answer text is non-blank, or
	 * either date is set; a single filled field, even notes alone, is enough.
	 */
	public boolean didStart() {
		if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_COMPLETED, false)
				|| GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_YES, false)
				|| GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_NO, false)
				|| !GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_FINDING)
				|| GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_OK, false)
				|| GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_REPAIRSNEEDED, false)
				|| GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_ADJUSTED, false)
				|| GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_GOOD, false)
				|| GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_POOR, false)
				|| GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_FOLLOWUP, false)
				|| GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_FINALOCCURRENCE, false)
				|| GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_NONCONFORMITYFOUND, false)
				|| !GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_VALUE)
				|| !GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_RESOLUTION)
				|| !GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_NOTES)
				|| !GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_DIRECTION)
				|| !GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_SEVERITY)
				|| !GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_NOT_APPLICABLE)
				|| !GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_CONDITION_AS_FOUND)
				|| !GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_NONCONFORMITYTYPE)
				|| !GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_FROMPOINT)
				|| !GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_TOPOINT)
				|| mR5ACTCHECKLISTS.ACK_CHECKLISTDATE != null
				|| mR5ACTCHECKLISTS.ACK_CHECKLISTDATETIME != null
				|| !GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_FREETEXT)) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Recomputes all derived display fields from the current record; no other method here updates
	 * them, so call this again after the record changes.
	 */
	public void setUpItem(String wkobject, String wkorg) {
		RESULT_SUMMARY = getResultDescription();
		VALUE_SUMMARY = getValueSummaryDescription();
		EQUIPMENT_DESC = getEquipmentDesc(wkobject, wkorg);
		setNAFirstOption();
	}


	/**
	 * Returns null when both the object and its organization equal the work order's, so callers
	 * must handle null. Otherwise it builds "OBJECT (ORG) - description", for example PUMP-1
	 * (NORTH) - Feed pump.
	 */
	public String getEquipmentDesc(String wkobject, String wkorg) {
		String tempEquipment = "";

		String acobject = mR5ACTCHECKLISTS.ACK_OBJECT;
		String acorg = mR5ACTCHECKLISTS.ACK_OBJECT_ORG;

		// Do not show if checklist is on Main Equipment
		if (GenericUtility.isStringEqual(wkobject, acobject) && GenericUtility.isStringEqual(wkorg, acorg)) {
			return null;
		} else {
			// generate equipment string
			tempEquipment += acobject;
			tempEquipment += " (";
			tempEquipment += acorg;
			tempEquipment += ")";

			tempEquipment += " - ";
			tempEquipment += mR5ACTCHECKLISTS.ACK_OBJECT_DESC;

			return tempEquipment;
		}
	}


	/**
	 * Takes the first comma-separated code as the default not-applicable option and looks up its
	 * description under NAOP. The count adds 1 because countTokens reports only the tokens after
	 * the one already consumed, so "A,B,C" gives first option A and mNAOptionNum 3. A blank list
	 * leaves all three fields untouched.
	 */
	public void setNAFirstOption() {
		// Get first 'Not Applicable Option' from list
		String naOptionString = mR5ACTCHECKLISTS.ACK_POSSIBLE_NA_OPTIONS;

		if (!GenericUtility.isStringBlank(naOptionString)) {
			StringTokenizer tokenizer = new StringTokenizer(naOptionString, ",");
			if (tokenizer.hasMoreElements()) {
				String fistOption = tokenizer.nextToken();
				mNAFirstOption = fistOption;
				mNAFirstOptionDesc = GenericUtility.getUCodeDesc("NAOP", fistOption);
			}
			mNAOptionNum  = tokenizer.countTokens() + 1;
		}
	}

	/**
	 * A not-applicable answer overrides everything, including the nonconformity suffix. Otherwise
	 * the type picks which flag or field becomes the text, and null is returned when nothing is
	 * answered.
	 */
	public String getResultDescription() {
		String result = null;
		String type = mR5ACTCHECKLISTS.ACK_TYPE;

		// Display 'Not Applicable' on the description
		if (!GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_NOT_APPLICABLE)) {
			result = mR5ACTCHECKLISTS.ACK_NOT_APPLICABLE_DESC;
		} else {
			if (GenericUtility.isStringEqual("01", type)) {
				if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_COMPLETED, false)) {
					result = GenericUtility.getString("Completed");
				}
			} else if (GenericUtility.isStringEqual("02", type)) {
				if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_YES, false)) {
					result = GenericUtility.getString("Yes");
				} else if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_NO, false)) {
					result = GenericUtility.getString("No");
				}
			} else if (GenericUtility.isStringEqual("03", type) || GenericUtility.isStringEqual("06", type)) {
				if (!GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_FINDING)) {
					result = mR5ACTCHECKLISTS.ACK_FINDINGDISPLAY;
				}
			} else if (GenericUtility.isStringEqual("07", type)) {
				if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_OK, false)) {
					result = GenericUtility.getString("OK");
				} else if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_REPAIRSNEEDED, false)) {
					result = GenericUtility.getString("Repairs Needed");
				}
			} else if (GenericUtility.isStringEqual("08", type)) {
				if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_POOR, false)) {
					result = GenericUtility.getString("Poor");
				} else if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_GOOD, false)) {
					result = GenericUtility.getString("Good");
				}
			} else if (GenericUtility.isStringEqual("09", type) || GenericUtility.isStringEqual("10", type)) {
				if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_ADJUSTED, false)) {
					result = GenericUtility.getString("Adjusted");
				} else if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_OK, false)) {
					result = GenericUtility.getString("OK");
				}
			} else if (GenericUtility.isStringEqual("11", type) || GenericUtility.isStringEqual("12", type)) {
				if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_OK, false)) {
					result = GenericUtility.getString("OK");
				} else if (GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_NONCONFORMITYFOUND, false)) {
					if (!GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_SEVERITY)) {
						result = mR5ACTCHECKLISTS.ACK_SEVERITY_DESC;
					} else if (GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_SEVERITY)) {
						result = GenericUtility.getString("Nonconformity");
					}
				}
			} else if (GenericUtility.isStringEqual("13", type)) {
				if (mR5ACTCHECKLISTS.ACK_CHECKLISTDATE != null) {
					result = GenericUtility.formateDateMedium(mR5ACTCHECKLISTS.ACK_CHECKLISTDATE);
				}
			} else if (GenericUtility.isStringEqual("14", type)) {
				if (mR5ACTCHECKLISTS.ACK_CHECKLISTDATETIME != null) {
					// Date-time items show the medium date followed by a 12-hour time in the
					// default locale, such as 3:05 PM.
					DateFormat sdf = new SimpleDateFormat("h:mm a",GenericUtility.getDefaultLocale());
					result = GenericUtility.formateDateMedium(mR5ACTCHECKLISTS.ACK_CHECKLISTDATETIME)
							+ " " + sdf.format(mR5ACTCHECKLISTS.ACK_CHECKLISTDATETIME);
				}
			} else if (GenericUtility.isStringEqual("15", type)) {
				if(!GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_FREETEXT) && mR5ACTCHECKLISTS.ACK_FREETEXT.trim().length()!=0){
					// Free text longer than 20 characters is cut to its first 20 characters plus
					// "...", so a 25-character text shows 23 characters.
					if (mR5ACTCHECKLISTS.ACK_FREETEXT.length() > 20) {
						result = mR5ACTCHECKLISTS.ACK_FREETEXT.substring(0, 20) + "...";
					} else {
						result = mR5ACTCHECKLISTS.ACK_FREETEXT;
					}
				}
				
			}

			// A nonconformity type is appended after " - ", or becomes the whole text when no
			// answer text was produced.
			if (!GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_NONCONFORMITYTYPE)) {
				if (!GenericUtility.isStringBlank(result)) {
					result += " - " + mR5ACTCHECKLISTS.ACK_NONCONFORMITYTYPE_DESC;
				} else {
					result = mR5ACTCHECKLISTS.ACK_NONCONFORMITYTYPE_DESC;
				}
			}
		}

		return result;
	}

	/**
	 * A condition as found replaces the value summary. Otherwise, only the value-based types with
	 * a non-blank value get a summary, and null is returned in every other case.
	 */
	public String getValueSummaryDescription() {
		String summary = null;
		String type = mR5ACTCHECKLISTS.ACK_TYPE;

		if (GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_CONDITION_AS_FOUND)) {
			if (Pattern.matches("04|05|06|10|12", type)) {
				if (!GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_VALUE)) {

					// Non-metric sliders show the integer part followed by the fraction
					if (mR5ACTCHECKLISTS.ACK_MINSLIDERVALUE != null
							&& mR5ACTCHECKLISTS.ACK_MAXSLIDERVALUE != null 
							&& ! GenericUtility.isFlagValueChecked(mR5ACTCHECKLISTS.ACK_METRICFRACTIONSLIDER, false)) {
						// Truncation toward zero turns -0.5 into "0", so the sign is restored
						// below as "-0" when a fraction is shown. For example, -0.5 on a 16-step
						// slider becomes "-0 1/2" and then the unit, and 2.3 becomes "2 5/16".
						String valueInteger = String
								.valueOf((int) Double
										.parseDouble(mR5ACTCHECKLISTS.ACK_VALUE));
						String valueFraction = getFractionStringValue(mR5ACTCHECKLISTS);
						if (Double.parseDouble(mR5ACTCHECKLISTS.ACK_VALUE) < 0
								&& "0".equals(valueInteger)
								&& !GenericUtility.isStringBlank(valueFraction)) {
							valueInteger = "-0";
						}
						if (GenericUtility.isStringBlank(valueFraction)) {
							summary = valueInteger + " "
									+ mR5ACTCHECKLISTS.ACK_UOM;
						} else {
							summary = valueInteger + " " + valueFraction + " "
									+ mR5ACTCHECKLISTS.ACK_UOM;
						}
					} else {
						// Metric sliders and sliders without both bounds show the formatted number
						// and unit, with any direction appended after " - ".
						summary = UtilNum.getDisplayNumberValue(mR5ACTCHECKLISTS.ACK_VALUE)
								+ " " + mR5ACTCHECKLISTS.ACK_UOM;
					}

					if (!GenericUtility.isStringBlank(mR5ACTCHECKLISTS.ACK_DIRECTION)) {
						summary += " - " + mR5ACTCHECKLISTS.ACK_DIRECTION;
					}
				}
			}
		} else {
			summary = mR5ACTCHECKLISTS.ACK_CONDITION_AS_FOUND_DESC;
		}

		return summary;
	}

	/**
	 * Writes the integer and decimal parts of ACK_VALUE back into the record as a side effect,
	 * then maps the nearest fraction position to its label. Position 0 yields an empty string, so
	 * whole numbers show no fraction, and a blank value skips getFractionPosition and also returns
	 * empty. Each label list lines up index by index with the matching position array in the
	 * two-argument getFractionPosition.
	 */
	public static String getFractionStringValue(R5ACTCHECKLISTS data) {
		boolean isMetric = GenericUtility.isFlagValueChecked(data.ACK_METRICFRACTIONSLIDER, false);
		List<String> values;
		int position = 0;

		String initValue = data.ACK_VALUE;

		if (!GenericUtility.isStringBlank(initValue)) {
			double value = Double.parseDouble(initValue);
			data.ACK_VALUE_INTEGER = (int) value;
			data.ACK_VALUE_DECIMAL = value - (int) value;

			position = getFractionPosition(data);
		}

		if (isMetric) {
			String valuesList[] = { "0", "0.1", "0.2", "0.3", "0.4", "0.5",
					"0.6", "0.7", "0.8", "0.9" };
			values = new ArrayList<String>(Arrays.asList(valuesList));
		} else {
			// ACK_FRACTIONSLIDERDIMENSIONS can be null
			if (data.ACK_FRACTIONSLIDERDIMENSIONS != null && data.ACK_FRACTIONSLIDERDIMENSIONS.intValue() == 32) {
				String valuesList[] = { "0", "1/32", "1/16", "3/32", "1/8",
						"5/32", "3/16", "7/32", "1/4", "9/32", "5/16", "11/32",
						"3/8", "13/32", "7/16", "15/32", "1/2", "17/32",
						"9/16", "19/32", "5/8", "21/32", "11/16", "23/32",
						"3/4", "25/32", "13/16", "27/32", "7/8", "29/32",
						"15/16", "31/32" };
				values = new ArrayList<String>(Arrays.asList(valuesList));
			} else {
				String valuesList[] = { "0", "1/16", "1/8", "3/16", "1/4",
						"5/16", "3/8", "7/16", "1/2", "9/16", "5/8", "11/16",
						"3/4", "13/16", "7/8", "15/16" };
				values = new ArrayList<String>(Arrays.asList(valuesList));
			}
		}

		if (position == 0) {
			return "";
		} else {
			return values.get(position);
		}

	}

	/**
	 * Returns the index of the slider stop nearest the fractional part of ACK_VALUE. It needs the
	 * min and max slider values set and a numeric ACK_VALUE, since it unboxes and parses them.
	 * maxStep is the last index of the stop array: 9, 31 or 15.
	 */
	public static int getFractionPosition(R5ACTCHECKLISTS fieldData) {

		int min = fieldData.ACK_MINSLIDERVALUE.intValue();
		int max = fieldData.ACK_MAXSLIDERVALUE.intValue();

		boolean isMetric = GenericUtility.isFlagValueChecked(fieldData.ACK_METRICFRACTIONSLIDER, false);
		double[] positions = getFractionPosition(fieldData, isMetric);
		int maxStep;

		if (isMetric) {
			maxStep = 9;
		} else {
			// ACK_FRACTIONSLIDERDIMENSIONS can be null
			if (fieldData.ACK_FRACTIONSLIDERDIMENSIONS != null && fieldData.ACK_FRACTIONSLIDERDIMENSIONS.intValue() == 32) {
				maxStep = 31;
			} else {
				maxStep = 15;
			}
		}

		double value = Double.parseDouble(fieldData.ACK_VALUE);

		// Non-metric values outside the min-1 .. max+1 range have no fraction
		if (value < (min - 1) || value > max + 1) {
			if (!isMetric) {
				return 0;
			}
		}

		// The fraction is taken from the magnitude, so negative values map like positive ones; for
		// 2.3 it is 0.3, and for -0.5 it is 0.5.
		value = Math.abs(value - ((int) value));

		// Between two neighbouring stops the nearer one wins, and an exact tie goes to the upper
		// index. On a 16-step slider, 0.3 lies between 0.25 (index 4) and 0.3125 (index 5) and
		// returns 5. A fraction beyond the last stop returns maxStep, so 0.95 on the metric slider
		// returns 9. i+1 stays within the arrays because each has maxStep+1 entries.
		for (int i = 0; i < maxStep; i++) {
			if (value >= positions[i] && value <= positions[i + 1]) {
				if (Math.abs(positions[i] - value) < Math.abs(positions[i + 1]
						- value)) {
					return i;
				} else {
					return i + 1;
				}
			}
			if (value > positions[maxStep]) {
				return maxStep;
			}
		}
		// Falls back to position 0, which callers treat as no fraction.
		return 0;
	}

	/**
	 * Gives the decimal value of each slider stop: tenths for metric, and 32nds or 16ths
	 * otherwise, with 16ths used whenever the dimension is null or not 32.
	 */
	public static double[] getFractionPosition(R5ACTCHECKLISTS fieldData,
			boolean isMetric) {
		double[] fractionPosition;

		if (isMetric) {
			double ary[] = { 0, 0.1, 0.2, 0.3, 0.4, 0.5, 0.6, 0.7, 0.8, 0.9 };
			fractionPosition = ary;
		} else {
			// ACK_FRACTIONSLIDERDIMENSIONS can be null
			if (fieldData.ACK_FRACTIONSLIDERDIMENSIONS != null && fieldData.ACK_FRACTIONSLIDERDIMENSIONS.intValue() == 32) {
				double ary[] = { 0, 0.03125, 0.0625, 0.09375, 0.125, 0.15625,
						0.1875, 0.21875, 0.25, 0.28125, 0.3125, 0.34375, 0.375,
						0.40625, 0.4375, 0.46875, 0.5, 0.53125, 0.5625,
						0.59375, 0.625, 0.65625, 0.6875, 0.71875, 0.75,
						0.78125, 0.8125, 0.84375, 0.875, 0.90625, 0.9375,
						0.96875 };
				fractionPosition = ary;
			} else {
				double ary[] = { 0, 0.0625, 0.125, 0.1875, 0.25, 0.3125,
						0.375, 0.4375, 0.5, 0.5625, 0.625, 0.6875, 0.75,
						0.8125, 0.875, 0.9375 };
				fractionPosition = ary;
			}
		}
		return fractionPosition;
	}
}
