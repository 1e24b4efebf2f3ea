/*
 * Plain data holder for one named group: a type name, a pending count and its remark kept as text,
 * an open flag, and a list of ModelListBean entries each carrying an id, a name and three flags.
 * Nothing validates or derives values, so every field keeps what its setter last received or the
 * Java default of null or false.
 */
package com.galretix.ehome.model;

import java.util.List;

public class StandInfoModel {

    private String TypeName;
    /**
     * The count is text, not a number, so callers must parse it themselves; nothing here rejects a
     * null or non-numeric value.
     */
    private String ToBeAcceptanceCount;
    private String ToBeAcceptanceCountRemarks;
    private boolean open;

    /**
     * The getter and setter pass the same list reference without copying, so edits made through
     * the caller's list or through getModelList() change this model; the field stays null until
     * setModelList runs.
     */
    private List<ModelListBean> modelList;

    public String getTypeName() {
        return TypeName;
    }

    public void setTypeName(String TypeName) {
        this.TypeName = TypeName;
    }

    public String getToBeAcceptanceCount() {
        return ToBeAcceptanceCount;
    }

    public void setToBeAcceptanceCount(String ToBeAcceptanceCount) {
        this.ToBeAcceptanceCount = ToBeAcceptanceCount;
    }

    public String getToBeAcceptanceCountRemarks() {
        return ToBeAcceptanceCountRemarks;
    }

    public void setToBeAcceptanceCountRemarks(String ToBeAcceptanceCountRemarks) {
        this.ToBeAcceptanceCountRemarks = ToBeAcceptanceCountRemarks;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public List<ModelListBean> getModelList() {
        return modelList;
    }

    public void setModelList(List<ModelListBean> modelList) {
        this.modelList = modelList;
    }

    public static class ModelListBean {
        private String ID;
        private String Name;
        private boolean IsPass;
        private boolean IsSelectCheckBox;
        /**
         * isChecked uses the accessor pair isChecked/setChecked, while IsPass and IsSelectCheckBox
         * use isIsPass and isIsSelectCheckBox; all three flags are independent and start false.
         */
        private boolean isChecked;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getName() {
            return Name;
        }

        public void setName(String Name) {
            this.Name = Name;
        }

        public boolean isIsPass() {
            return IsPass;
        }

        public void setIsPass(boolean IsPass) {
            this.IsPass = IsPass;
        }

        public boolean isIsSelectCheckBox() {
            return IsSelectCheckBox;
        }

        public void setIsSelectCheckBox(boolean IsSelectCheckBox) {
            this.IsSelectCheckBox = IsSelectCheckBox;
        }

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean checked) {
            isChecked = checked;
        }
    }
}
