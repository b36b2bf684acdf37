package com.branerix.android.eam.common.dal;

import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.common.utils.Logger;

import java.util.Arrays;
import java.util.Locale;

/**
 * Pulls table, command, where and from text out of one statement; isParsed turns false when no
 * table word or command is found.
 */
public class SQLParser {
	/**
	 * Words skipped when looking for the table name; the first other word is taken as the table.
	 */
	private String[] CONST_RESERVEWORDS = new String[] { "select", "insert", "delete", "update", "into", "from", "set" };
	private String[] CONST_COMMANDS = new String[] { "select", "insert", "delete", "update" };

	public String tableName = "";
	public CommandType command;
	public String whereClause = "";
	public String originalSQL = "";
	public Boolean isParsed = true;
	public String fromClause = "";

	public SQLParser(String sql) {
		originalSQL = sql;
		parseSQL(originalSQL);
	}

	private String preProcessString(String sql) {
		// Steps:
		// 0- Remove New Line Characters
		// 1- Store sql to originalSQL
		// 1- Replace '' with xx
		// 2- Replace Strings between quotes with same length of x's
		// 3- Brackets are removed later, only for the table name
		// 4- trim

		// Step 0
		sql = sql.replace("\n", " ");
		// Where and from text are cut from originalSQL using positions found in the processed
		// string, so masking keeps lengths unchanged.
		originalSQL = sql.trim();
		// Step 1
		String processedSQL = sql;

		// Escaped quotes are masked first so they are not taken as string boundaries: 'it''s'
		// becomes 'itxxs' before the whole literal is masked.
		processedSQL = processedSQL.replace("''", "xx");

		// Step 2
		int indexFirstQuote = processedSQL.indexOf("'");
		int indexSecondQuote;
		while (indexFirstQuote > 0) {
			indexSecondQuote = processedSQL.indexOf("'", indexFirstQuote + 1);

			if (indexSecondQuote < 0) {
				String filler = GenericUtility.padRight("x", ((processedSQL.substring(indexFirstQuote)).length() + 1));
				processedSQL = processedSQL.substring(0, indexFirstQuote) + filler;
			} else {

				String filler = GenericUtility.padRight("x", ((processedSQL.substring(indexFirstQuote, indexSecondQuote)).length() + 1));
				processedSQL = processedSQL.substring(0, indexFirstQuote) + filler
						+ processedSQL.substring(indexSecondQuote + 1, processedSQL.length());
			}

			indexFirstQuote = processedSQL.indexOf("'");
		}

		// Step 4: Trim
		processedSQL = processedSQL.trim();
		return processedSQL;
	}

	private String parseWhereClause(String sql) {
		int pos = sql.toLowerCase(Locale.US).indexOf(" where ");
		if (pos < 0) {
			pos = sql.toLowerCase(Locale.US).indexOf(" where\\(");
			if (pos < 0) {
				return "";
			} else {
				pos = sql.toLowerCase(Locale.US).lastIndexOf(" where\\(");
				return originalSQL.substring(pos + 8 - 1, originalSQL.length() - pos - 8 + 1);
			}
		} else {
			// To ignore String Values with like " where "
			// select col1 as "a where b"

			// Lets assume that
			// 'where' will only be for applying criteria and
			// commands with where like select delete update and from
			// should not contian data as string

			// this is not a full proof logic, but
			// noone will be stupid to put a string which contains " where "
			// and take a risk with their
			// data by running some other command with "where" clause on it.

			// check if there are multiple occurrence of " where " in statement
			if (sql.split(" where ").length != 2) {
				// Uses last occurrence
				pos = sql.toLowerCase(Locale.US).lastIndexOf(" where ");
				// Text after the last " where " is used, trimmed.
				return originalSQL.substring(pos + 7).trim();
			} else {
				// found only one occurrence
				return originalSQL.substring(pos + 7).trim();
			}
		}
	}

	private String parseTableName(String sql) {
		String tName = "";
		String[] words = sql.split(" ");
		int count = 0;
		for (String word : words) {
			count++;
			if (word == null || word.trim().isEmpty()) {
				continue;
			}

			if (!Arrays.asList(CONST_RESERVEWORDS).contains(word.toLowerCase(Locale.US))) {
				tName = word;
				if (tName.contains(".")) {
					String[] splitedWords = tName.trim().split("\\.");
					// Schema prefix is dropped and the name uppercased: "delete from main.Orders"
					// gives ORDERS.
					tName = splitedWords[splitedWords.length - 1];
				}

				count = 0;
				break;
			}
		}
		// count is reset to 0 on a match, so a non-zero count means no table word was found.
		if (count > 0) {
			isParsed = false;
		}

		return tName.toUpperCase(Locale.US);
	}

	private CommandType parseCommandType(String sql) {
		String[] words = sql.split(" ");
		for (String word : words) {
			if (word != null && word.trim() == "") {
				continue;
			}

			// The first command keyword anywhere in the statement decides the type.
			if (Arrays.asList(CONST_COMMANDS).contains(word.toLowerCase(Locale.US))) {
				switch (word.trim().toLowerCase(Locale.US)) {
				case "select":
					return CommandType.Select;
				case "insert":
					return CommandType.Insert;
				case "update":
					return CommandType.Update;
				case "delete":
					return CommandType.Delete;
				}
			}
		}
		isParsed = false;
		return CommandType.Unknown;
	}

	private void parseSQL(String sql) {
		try {
			String processedSQL = "";
			processedSQL = preProcessString(sql);

			processedSQL = processedSQL.trim();

			// The space lets "into T(a,b)" split so T stands alone as a word.
			tableName = parseTableName(processedSQL.replace("[", "").replace("]", "").replace("(", " ("));
			command = parseCommandType(processedSQL);
			whereClause = parseWhereClause(processedSQL);
			fromClause = parseFromClause(processedSQL);
		} catch (Exception ex) {
			// Any parse failure leaves every field empty or Unknown.
			Logger.printStackTrace(ex);
			tableName = "";
			command = CommandType.Unknown;
			whereClause = "";
			fromClause = "";
			isParsed = false;
		}
	}

	private String parseFromClause(String sql) {
		// The from clause is the text between the last " from " and the first " where "; with no
		// where, it runs to the end.
		int posw = sql.toLowerCase(Locale.US).indexOf(" where ");
		int posf = sql.toLowerCase(Locale.US).lastIndexOf(" from ");
		if (posw > 0) {
			if ((posf < posw) & (posf > 0)) {
				return originalSQL.substring((posf + 6) - 1, posw).trim();
			}
		}

		else if (posf > 0) {
			return originalSQL.substring((posf + 6) - 1).trim();
		}
		return "";
	}

	public static enum CommandType {
		Insert, Update, Delete, Select, Unknown
	}

}
