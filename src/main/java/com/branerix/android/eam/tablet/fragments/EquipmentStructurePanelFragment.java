/*
 * Shows the equipment structure as a collapsible tree rooted at the equipment named by the hosting
 * activity's intent, with a header row of that node's parents and buttons that create a work order
 * or nonconformity for the selected node. onCreateView and refreshPanel run the same sequence:
 * setViewData builds a new tree manager, builder and adapter and stores the root equipment on the
 * data controller, setControlView attaches the adapter, AddRootNode inserts the controller's root
 * node, and the controller is then asked for the structure of its current node. Both controllers
 * get this fragment as observer, and ShowChildren and GetEquipment are the public methods that
 * take their NotificationData. ShowChildren fills the parent header when the current node sits at
 * level 0 and adds the returned children beneath that node.
 */
package com.branerix.android.eam.tablet.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.branerix.android.eam.common.config.Flags;
import com.branerix.android.eam.common.controller.EquipDataController;
import com.branerix.android.eam.common.controller.EquipmentPermissionController;
import com.branerix.android.eam.common.controller.EquipmentStructureDataController;
import com.branerix.android.eam.common.controller.NonconformityPermissionController;
import com.branerix.android.eam.common.controller.NotificationData;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5OBJECTS;
import com.branerix.android.eam.common.model.R5STRUCTURES;
import com.branerix.android.eam.common.utils.DialogUtility;
import com.branerix.android.eam.common.utils.GenericUtility;
import com.branerix.android.eam.tablet.R;
import com.branerix.android.eam.tablet.ScreenRenderer.ScreenRenderUtility;
import com.branerix.android.eam.tablet.Utility;
import com.branerix.android.eam.tablet.activity.EAMBaseActivity;
import com.branerix.android.eam.tablet.activity.EAMBaseDialogActivity;
import com.branerix.android.eam.tablet.adapter.EquipStructListAdapter;
import com.branerix.android.eam.tablet.custom.treeview.InMemoryTreeStateManager;
import com.branerix.android.eam.tablet.custom.treeview.TreeBuilder;
import com.branerix.android.eam.tablet.custom.treeview.TreeStateManager;
import com.branerix.android.eam.tablet.custom.treeview.TreeViewList;

import java.util.ArrayList;

public class EquipmentStructurePanelFragment extends BasePanelViewFragment {

    // Data controller for the associated list view.
    private EquipmentStructureDataController mDataController = null;

    /**
     * Root layout inflated once in onCreateView and kept, so refreshPanel can rebuild the tree
     * into the same view.
     */
    private LinearLayout mEquipStructView;

    // Tree manager for the list view.
    private TreeStateManager<R5STRUCTURES> mTreeManager = null;

    // Tree builder for the list view.
    private TreeBuilder<R5STRUCTURES> mTreeBuilder;

    // Adapter for the list view.
    private EquipStructListAdapter mEquipStructListAdapter;

    /**
     * Created in onCreateView before setViewData runs, because setViewData hides this button on
     * the work order screen.
     */
    protected Button mBtnCreateWO;

    /**
     * Created anew on each addNonConformity call with a selected node; GetEquipment reads its
     * record data, so it depends on that call having happened first.
     */
    private EquipDataController mEquipDatacontroller = null;

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        mDataController = new EquipmentStructureDataController();
        // Registers this fragment as the controller's observer so its results can reach
        // ShowChildren.
        mDataController.observer = this;
        mEquipStructView = (LinearLayout) inflate.inflate(R.layout.equip_structure, container, false);

        // setupTexts gives the nonconformity button the text "Add Nonconformity"; the branch below
        // replaces it with "Create Nonconformity" when session equipment exists.
        setupTexts(mEquipStructView);

        mBtnCreateWO = (Button) mEquipStructView.findViewById(R.id.btnCreateWO);
        mBtnCreateWO.setText(GenericUtility.getString("Create Work Order"));
        mBtnCreateWO.setBackgroundColor(Color.parseColor("#76B051"));
        mBtnCreateWO.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mBtnCreateWO.setTextColor(Color.WHITE);
        mBtnCreateWO.setTypeface(null, Typeface.BOLD);
        mBtnCreateWO.setGravity(Gravity.CENTER);
        mBtnCreateWO.setPadding(0, 0, 0, 10);

        // When the activity was opened with FROMWO set, the button stays visible but is greyed and
        // disabled, so its click listener cannot fire.
        if (this.getActivity().getIntent().getBooleanExtra("FROMWO", false)) {
            mBtnCreateWO.setBackgroundColor(Color.GRAY);
            mBtnCreateWO.setEnabled(false);
        }

        mBtnCreateWO.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both actions need a node chosen in the tree or in the parent header; without one
                // only an alert is shown.
                if (mDataController.getCurrentNode() != null) {
                    addworkorder();
                } else {
                    Utility.showAlertBox("Please select a equipment from tree");
                }
            }
        });
        Button mBtnAddNonConformity = (Button) mEquipStructView.findViewById(R.id.btnAddNonConformity);
        // The nonconformity button is only wired up when the session holds an equipment object;
        // otherwise it is removed from layout and gets no listener.
        if (GenericUtility.getSessionData().getR5objects() != null) {
            mBtnAddNonConformity.setText(GenericUtility.getString("Create Nonconformity"));
            mBtnAddNonConformity.setBackgroundColor(Color.parseColor("#76B051"));
            mBtnAddNonConformity.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mBtnAddNonConformity.setTextColor(Color.WHITE);
            mBtnAddNonConformity.setTypeface(null, Typeface.BOLD);
            mBtnAddNonConformity.setGravity(Gravity.CENTER);
            mBtnAddNonConformity.setPadding(0, 0, 0, 10);

            mBtnAddNonConformity.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDataController.getCurrentNode() != null) {
                        addNonConformity();
                    } else {
                        Utility.showAlertBox("Please select a equipment from tree");
                    }
                }
            });
        } else {
            mBtnAddNonConformity.setVisibility(View.GONE);
        }
        // An empty structure that setViewData fills from the intent extras to describe the root
        // equipment.
        R5STRUCTURES r5structuresObj = new R5STRUCTURES();
        // Must run before setControlView and AddRootNode, since it creates the adapter and tree
        // builder they use.
        setViewData(r5structuresObj);

        setControlView(mEquipStructView);

        AddRootNode();

        // The tree holds only the root until ShowChildren adds the children this request returns.
        mDataController.getStructureForEquipment(mDataController.getCurrentNode(), null);
        return mEquipStructView;

    }

    private void setupTexts(View view) {
        GenericUtility.setLableText(view, R.id.tvStructureTitle, GenericUtility.getString("Structure"));
        GenericUtility.setButtonText(view, R.id.btnCreateWO, GenericUtility.getString("Create Work Order"));
        GenericUtility.setButtonText(view, R.id.btnAddNonConformity, GenericUtility.getString("Add Nonconformity"));
    }

    /**
     * Each call replaces the tree manager, builder and adapter, so a refresh starts from empty
     * tree state. The root comes from the R5EVENTS extra on the work order screen, else from the
     * R5OBJECTS extra, else the R5STRUCTURES extra replaces the passed object outright. getView()
     * returns the fragment's view only after onCreateView has returned, so the adapter gets null
     * on the first build and the inflated view when called from refreshPanel.
     */
    private void setViewData(R5STRUCTURES r5structuresObj) {
        mTreeManager = new InMemoryTreeStateManager<>();
        mTreeBuilder = new TreeBuilder<>(mTreeManager);
        mEquipStructListAdapter = new EquipStructListAdapter((EAMBaseActivity) this.getActivity(), mTreeManager, mDataController, getView());

        if (isWorkOrderScreen()) {
            R5EVENTS r5eventObj = (R5EVENTS) getActivity().getIntent().getSerializableExtra("R5EVENTS");
            r5structuresObj.description = r5eventObj.EVT_OBJECT_DESC;
            r5structuresObj.equipment = r5eventObj.EVT_OBJECT;
            // A work order event carries a single object type, so both rtype and type take that
            // one value.
            r5structuresObj.rtype = r5structuresObj.type = r5eventObj.EVT_OBTYPE;

            r5structuresObj.organization = r5eventObj.EVT_OBJECT_ORG;
            // A work order cannot be created from inside a work order, so the button is hidden
            // here.
            mBtnCreateWO.setVisibility(View.GONE);
        } else {
            R5OBJECTS equipmentObj = getR5OBJECTS();

            if (equipmentObj == null) {
                // Reassigns the local reference only; the caller's object stays unfilled and every
                // field below is read from the intent's structure instead.
                r5structuresObj = (R5STRUCTURES) getActivity().getIntent().getSerializableExtra("R5STRUCTURES");
            } else {
                r5structuresObj.description = equipmentObj.OBJ_DESC;
                r5structuresObj.equipment = equipmentObj.OBJ_CODE;
                r5structuresObj.rtype = equipmentObj.OBJ_OBRTYPE;
                r5structuresObj.organization = equipmentObj.OBJ_ORG;
                r5structuresObj.type = equipmentObj.OBJ_OBTYPE;
            }
        }
        // The adapter and the data controller both keep the root's identity: code, organization,
        // rtype and type.
        mEquipStructListAdapter.setEquipDetails(r5structuresObj.equipment, r5structuresObj.organization,
                r5structuresObj.rtype, r5structuresObj.type);
        mDataController.rootEquipment = r5structuresObj.equipment;
        mDataController.rootEquipmentOrg = r5structuresObj.organization;
        mDataController.rootEquipmentDesc = r5structuresObj.description;
        mDataController.rootEquipmentRType = r5structuresObj.rtype;
        mDataController.rootEquipmentType = r5structuresObj.type;
    }

    /**
     * Compares the SCREEN_NAME extra with "WCJOBS"; the extra must be present, since equals is
     * called on it.
     */
    protected boolean isWorkOrderScreen() {
        return getActivity().getIntent().getStringExtra("SCREEN_NAME").equals("WCJOBS");
    }

    /**
     * Returns null when the intent has no R5OBJECTS extra; callers pass that result straight to
     * the permission controllers.
     */
    protected R5OBJECTS getR5OBJECTS() {

        return (R5OBJECTS) getActivity().getIntent().getSerializableExtra("R5OBJECTS");
    }

    /**
     * Clears any adapter left from an earlier build before attaching the new one, so a refresh
     * does not show stale rows.
     */
    private void setControlView(final View view) {
        TreeViewList mMainTreeView = (TreeViewList) view.findViewById(R.id.mainTreeView);

        if (mMainTreeView.getAdapter() != null) {
            mMainTreeView.clearAdapter();
        }

        mMainTreeView.setAdapter(mEquipStructListAdapter);
        mMainTreeView.setCollapsible(true);
    }

    private void AddRootNode() {
        // Inserts the controller's root node at level 0, the top of the tree.
        mTreeBuilder.sequentiallyAddNextNode(mDataController.getRootNode(), 0);
    }

    /**
     * Reads the "children" list from the notification and adds each entry as a child of the
     * current node. The parent header is built only when the current node is at level 0, the root.
     * ShowParent appends without clearing, so refreshPanel clears the header before re-requesting.
     */
    public void ShowChildren(NotificationData data) {
        @SuppressWarnings("unchecked")
        ArrayList<R5STRUCTURES> childArray = ((ArrayList<R5STRUCTURES>) data.userInfo.get("children"));

        if (mTreeManager.getNodeInfo(mDataController.getCurrentNode()).getLevel() == 0) {
            ShowParent(mDataController.getCurrentNode());
        }
        for (int i = 0; i < childArray.size(); i++) {
            R5STRUCTURES r5struct = childArray.get(i);

            mTreeBuilder.addRelation(mDataController.getCurrentNode(), r5struct);
        }

        // No relation was added for an empty list, so the list is told directly that its data
        // changed, which redraws it with no children.
        if (childArray.size() == 0) {
            ((InMemoryTreeStateManager<R5STRUCTURES>) mTreeManager).internalDataSetChanged();
        }
    }

    /**
     * Empties the parent header so a refresh does not stack a second set of parent rows on the old
     * ones.
     */
    private void clearParentNodes() {
        LinearLayout llStructHeader = (LinearLayout) getView().findViewById(R.id.llStructHeader);
        if (llStructHeader.getChildCount() > 0) {
            llStructHeader.removeAllViewsInLayout();
        }
    }

    /**
     * Builds the header from the structure's parent list in three cases: a null list gives one
     * blank row, an empty list gives a single "No Parents" row, and otherwise there is one
     * focusable row per parent. Margins are 5, 5, 2 and 1 dp for left, top, right and bottom.
     */
    private void ShowParent(R5STRUCTURES structures) {
        int left = ScreenRenderUtility.convertToDp(getActivity(), 5);
        int top = ScreenRenderUtility.convertToDp(getActivity(), 5);
        int right = ScreenRenderUtility.convertToDp(getActivity(), 2);
        int bottom = ScreenRenderUtility.convertToDp(getActivity(), 1);

        if (structures.parent != null) {
            // Linear layout which takes care of equal width.
            LinearLayout llListHeader = (LinearLayout) getView().findViewById(R.id.llListHeader);
            // Linear layout which holds the parent list.
            LinearLayout llStructHeader = (LinearLayout) getView().findViewById(R.id.llStructHeader);
            // With two or more parents the header container stretches to the full width, so the
            // rows can share it equally.
            if (structures.parent.size() > 1) {
                LinearLayout.LayoutParams llListHeaderParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                llListHeader.setLayoutParams(llListHeaderParams);
            }
            for (int i = 0; i < structures.parent.size(); i++) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.equip_struct_header, null);
                EditText txtParent = (EditText) view.findViewById(R.id.txtParent);
                ImageView mequip_hdr_type = (ImageView) view.findViewById(R.id.equip_hdr_type);
                // A costRollup of "+" picks an icon by rtype (A asset, P position, S system, L
                // location), and any other rtype keeps the layout's default image; every other
                // costRollup value shows the cost rollup icon.
                if (GenericUtility.isStringEqual(structures.parent.get(i).costRollup, "+")) {
                    if (GenericUtility.isStringEqual(structures.parent.get(i).rtype, "A")) {
                        mequip_hdr_type.setImageResource(R.drawable.asset);
                    } else if (GenericUtility.isStringEqual(structures.parent.get(i).rtype, "P")) {
                        mequip_hdr_type.setImageResource(R.drawable.position);
                    } else if (GenericUtility.isStringEqual(structures.parent.get(i).rtype, "S")) {
                        mequip_hdr_type.setImageResource(R.drawable.system);
                    } else if (GenericUtility.isStringEqual(structures.parent.get(i).rtype, "L")) {
                        mequip_hdr_type.setImageResource(R.drawable.location);
                    }
                } else {
                    mequip_hdr_type.setImageResource(R.drawable.costrollup);
                }
                // For type "A1", equipment "PUMP-1", description "Main pump" and organization
                // "ORG1" this yields "A1 - PUMP-1 - Main pump ( ORG1 ) ".
                String strParent = structures.parent.get(i).type + " - " + structures.parent.get(i).equipment
                        + " - " + structures.parent.get(i).description + " ( " + structures.parent.get(i).organization
                        + " ) ";
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                // Both branches give the same margins; the single-parent branch only recomputes
                // the same 5 dp top value.
                if (structures.parent.size() > 1) {
                    params.setMargins(left, top, right, bottom);
                } else {
                    top = ScreenRenderUtility.convertToDp(getActivity(), 5);
                    params.setMargins(left, top, right, bottom);
                }
                // Equal weights split the header width evenly among the parent rows.
                params.weight = 1.0f;
                view.setLayoutParams(params);
                txtParent.setText(strParent);
                // The tag carries the parent structure so the focus handler can make it the
                // current node.
                txtParent.setTag(structures.parent.get(i));
                txtParent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Focusing a parent row highlights it, deselects the previous current
                        // node, redraws the tree if that node is in it, and then makes the parent
                        // the current node, so both create buttons act on the parent. Losing focus
                        // restores the plain style.
                        if (hasFocus) {
                            EditText txtParent = (EditText) v;
                            txtParent.setTextColor(Utility.getResources().getColor(R.color.treeNodeSelectedColor));
                            txtParent.setTypeface(null, Typeface.BOLD);
                            // Assumes a current node is already set, which holds once the root has
                            // been loaded.
                            mDataController.getCurrentNode().selected = Boolean.FALSE;
                            // TODO: Change reference to prevent reliance on
                            // cast.
                            if (mTreeManager.isInTree(mDataController.getCurrentNode())) {
                                ((InMemoryTreeStateManager<R5STRUCTURES>) mTreeManager).internalDataSetChanged();
                            }
                            mDataController.setCurrentNode((R5STRUCTURES) v.getTag());
                        } else {
                            EditText txtParent = (EditText) v;
                            txtParent.setTypeface(null, Typeface.NORMAL);
                            txtParent.setTextColor(Utility.getResources().getColor(R.color.inforGrayNRV));
                        }
                    }
                });
                llStructHeader.addView(view);
            }
            // An empty parent list means the node has no parents, shown as a single labelled row
            // with margins of 2, 10, 2 and 5 dp.
            if (structures.parent.size() == 0) {
                LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view1 = inflater.inflate(R.layout.equip_struct_header, null);
                EditText txtParent1 = (EditText) view1.findViewById(R.id.txtParent);
                txtParent1.setText(GenericUtility.getString("No Parents"));
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                p.setMargins(ScreenRenderUtility.convertToDp(getActivity(), 2),
                        ScreenRenderUtility.convertToDp(getActivity(), 10),
                        ScreenRenderUtility.convertToDp(getActivity(), 2),
                        ScreenRenderUtility.convertToDp(getActivity(), 5));
                p.weight = 1.0f;
                view1.setLayoutParams(p);
                llStructHeader.addView(view1);
            }
        } else {
            // With no parent list at all, one row is added with no text set and margins of 2, 10,
            // 2 and 10 dp.
            LinearLayout llStructHeader = (LinearLayout) getView().findViewById(R.id.llStructHeader);
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view1 = inflater.inflate(R.layout.equip_struct_header, null);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            p.setMargins(ScreenRenderUtility.convertToDp(getActivity(), 2),
                    ScreenRenderUtility.convertToDp(getActivity(), 10),
                    ScreenRenderUtility.convertToDp(getActivity(), 2),
                    ScreenRenderUtility.convertToDp(getActivity(), 10));
            p.weight = 1.0f;
            view1.setLayoutParams(p);
            llStructHeader.addView(view1);
        }

    }

    /**
     * Clears the parent header and the tree, then repeats onCreateView's build steps in the same
     * order on the view inflated there.
     */
    @Override
    public void refreshPanel() {
        clearParentNodes();
        mTreeManager.clear();
        R5STRUCTURES r5structuresObj = new R5STRUCTURES();

        setViewData(r5structuresObj);

        setControlView(mEquipStructView);

        AddRootNode();

        mDataController.getStructureForEquipment(mDataController.getCurrentNode(), null);
    }

    /**
     * Checks insert permission for "WCJOBS" against the intent's equipment and shows the error
     * text in a dialog if it is refused. Otherwise it opens the work order edit fragment in add
     * mode, clearing the global Flags.WO_EDIT first.
     */
    private void addworkorder() {
        R5OBJECTS equipment = getR5OBJECTS();

        StringBuilder error = new StringBuilder();
        if (!new EquipmentPermissionController(equipment).canInsert("WCJOBS", error)) {
            DialogUtility.showAlertDialog(getView(), error.toString(), GenericUtility.getString("OK"),
                    GenericUtility.getString("EAM Mobile"));
            return;
        }
        Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
        // The click handler only calls this with a node selected, so from there the selected
        // structure is what gets passed on.
        if ((mDataController.getCurrentNode() != null)) {
            intent.putExtra("R5STRUCTURES", mDataController.getCurrentNode());
        } else {
            intent.putExtra("R5OBJECTS", equipment);
        }
        Flags.WO_EDIT = false;
        intent.putExtra("IS_ADD_MODE", true);
        intent.putExtra("isEquipmentWorkOrder", true);
        intent.putExtra("FRAGMENT_TAG", "WorkOrderEditViewFragment");
        startActivity(intent);
    }

    /**
     * Shared by both nonconformity launches; onActivityResult does not check it.
     */
    private static final int ADD_NON_CONFORMITY_REQUEST_CODE = 1;

    /**
     * With a node selected, the node's fields are copied into an R5OBJECTS and a new equipment
     * controller is asked to load that equipment, and the flow continues in GetEquipment. Without
     * one, the intent's equipment is checked for permission and the edit screen is opened straight
     * away.
     */
    private void addNonConformity() {
        R5OBJECTS equipment = getR5OBJECTS();

        if (mDataController.getCurrentNode() != null) {
            R5STRUCTURES selectedParentStructure = mDataController.getCurrentNode();
            R5OBJECTS obj = new R5OBJECTS();
            obj.OBJ_CODE = selectedParentStructure.equipment;
            obj.OBJ_ORG = selectedParentStructure.organization;
            obj.OBJ_DESC = selectedParentStructure.description;
            obj.OBJ_OBRTYPE = selectedParentStructure.rtype;
            obj.OBJ_OBTYPE = selectedParentStructure.type;

            this.mEquipDatacontroller = new EquipDataController(Boolean.TRUE);
            this.mEquipDatacontroller.observer = this;

            // mObjectData and mIsFromStructures are only replaced when the new controller already
            // holds object data; otherwise getEquipment runs with the controller's own data.
            if (this.mEquipDatacontroller.mObjectData != null) {
                mEquipDatacontroller.mObjectData = null;
                mEquipDatacontroller.mIsFromStructures = Boolean.TRUE;
                mEquipDatacontroller.mObjectData = obj;
            }
            mEquipDatacontroller.getEquipment();
        } else {
            R5NONCONFORMITIES nonConformity = new R5NONCONFORMITIES();
            StringBuilder error = new StringBuilder();
            if (!new NonconformityPermissionController(null,
                    equipment,
                    nonConformity).canTabInsert("MEN", "OCOBJA", error)) {
                DialogUtility.showAlertDialog(getView(), error.toString(), GenericUtility.getString("OK"),
                        GenericUtility.getString("EAM Mobile"));
                return;
            }
            Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
            intent.putExtra("R5OBJECTS", equipment);

            Flags.WO_EDIT = false;
            intent.putExtra("IS_ADD_MODE", true);
            intent.putExtra("FRAGMENT_TAG", "NonconformityEditFragment");
            startActivityForResult(intent, ADD_NON_CONFORMITY_REQUEST_CODE);
        }
    }

    /**
     * Refreshes the nonconformity panel with the session equipment after any result, whatever the
     * request or result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        panelToRefresh(NonconformityPanelFragment.class.getSimpleName(), GenericUtility.getSessionData().getR5objects());
    }

    /**
     * Runs the same permission check and add-mode launch as addNonConformity's no-selection
     * branch, but on the equipment record loaded by mEquipDatacontroller.
     */
    public void GetEquipment(NotificationData data) {
        R5NONCONFORMITIES nonConformity = new R5NONCONFORMITIES();
        StringBuilder error = new StringBuilder();

        if (!(new NonconformityPermissionController(null,
                (R5OBJECTS) mEquipDatacontroller.getRecordData(),
                nonConformity).canTabInsert("MEN", "OCOBJA", error))) {
            DialogUtility.showAlertDialog(getView(), error.toString(), GenericUtility.getString("OK"),
                    GenericUtility.getString("EAM Mobile"));
            return;
        }
        Intent intent = new Intent(getActivity(), EAMBaseDialogActivity.class);
        intent.putExtra("R5OBJECTS", (R5OBJECTS) mEquipDatacontroller.getRecordData());

        Flags.WO_EDIT = false;
        intent.putExtra("IS_ADD_MODE", true);

        intent.putExtra("FRAGMENT_TAG", "NonconformityEditFragment");
        startActivityForResult(intent, ADD_NON_CONFORMITY_REQUEST_CODE);
    }
}
