/*
 * Plain holder for one nonconformity shown on the map. It carries the code, type, status and
 * status description, a selection flag, the from and to points both as text and as ArcGIS Point
 * objects, and the linked equipment, work order and nonconformity records. Every member is a bare
 * getter or setter with no checks or conversions, so all fields start null until set. Because
 * selected is a Boolean, reading it as a primitive before setSelected is called throws a
 * NullPointerException on unboxing. The text points and the Point objects are separate fields, so
 * setting one pair never updates the other; callers must keep them consistent.
 */
package com.branerix.android.eam.tablet.GIS.model;

import com.esri.arcgisruntime.geometry.Point;
import com.branerix.android.eam.common.model.R5EVENTS;
import com.branerix.android.eam.common.model.R5NONCONFORMITIES;
import com.branerix.android.eam.common.model.R5OBJECTS;

public class NCFMapDataItem {

        private String NCFCode;
        private String NCFType;
        private String NCFStatus;
        private String NCFStatusDesc;
        private Boolean selected;

        private String NCFfromPoint;
        private String NCFToPoint;

        private R5OBJECTS mR5Objects;
        private R5EVENTS r5Event;
        private R5NONCONFORMITIES r5nonconformity;

        private Point agsNCFfromPoint;
        private Point agsNCFToPoint;

        public String getNCFCode() {
            return NCFCode;
        }

        public void setNCFCode(String NCFCode) {
            this.NCFCode = NCFCode;
        }

        public String getNCFType() {
            return NCFType;
        }

        public void setNCFType(String NCFType) {
            this.NCFType = NCFType;
        }

        public String getNCFStatus() {
            return NCFStatus;
        }

        /**
         * The argument is stored unchanged and is what getNCFStatus returns.
         */
        public void setNCFStatus(String UTISYSIND) {
            this.NCFStatus = UTISYSIND;
        }

        public String getNCFStatusDesc() {
            return NCFStatusDesc;
        }

        public void setNCFStatusDesc(String NCFStatusDesc) {
            this.NCFStatusDesc = NCFStatusDesc;
        }

        public Boolean getSelected() {
            return selected;
        }

        public void setSelected(Boolean selected) {
            this.selected = selected;
        }

        public String getNCFfromPoint() {
            return NCFfromPoint;
        }

        public void setNCFfromPoint(String NCFfromPoint) {
            this.NCFfromPoint = NCFfromPoint;
        }

        public String getNCFToPoint() {
            return NCFToPoint;
        }

        public void setNCFToPoint(String NCFToPoint) {
            this.NCFToPoint = NCFToPoint;
        }

        public R5EVENTS getR5Event() {
            return r5Event;
        }

        public R5OBJECTS getR5Objects() {
            return mR5Objects;
        }

        public void setR5Event(R5EVENTS r5Event) {
            this.r5Event = r5Event;
        }

        public void setR5Objects(R5OBJECTS r5Objects) {
            this.mR5Objects = r5Objects;
        }


    /**
     * The nonconformity record is held apart from the work order and equipment links, and any of
     * the three may be set without the others.
     */
    public R5NONCONFORMITIES getR5nonconformity() {
        return r5nonconformity;
    }

    public void setR5nonconformity(R5NONCONFORMITIES r5nonconformity) {
        this.r5nonconformity = r5nonconformity;
    }

    public Point getAgsNCFfromPoint() {
        return agsNCFfromPoint;
    }

    public void setAgsNCFfromPoint(Point agsNCFfromPoint) {
        this.agsNCFfromPoint = agsNCFfromPoint;
    }

    public Point getAgsNCFToPoint() {
        return agsNCFToPoint;
    }

    public void setAgsNCFToPoint(Point agsNCFToPoint) {
        this.agsNCFToPoint = agsNCFToPoint;
    }
}
