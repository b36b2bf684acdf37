package com.branerix.android.eam.common.model;

public class R5CORRECTION extends R5BOOKEDLABOR {

    public R5CORRECTION() {
    }

    /**
     * Falls back to an empty R5CORRECTION when cloning is unsupported. The receiving instance's
     * own state is not used.
     */
    public R5CORRECTION copyFromParent(R5BOOKEDLABOR bookedLabor) {
        R5CORRECTION correction = new R5CORRECTION();
        try {
            correction = (R5CORRECTION) bookedLabor.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return correction;
    }
}
