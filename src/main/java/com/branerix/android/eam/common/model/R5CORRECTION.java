package com.branerix.android.eam.common.model;

public class R5CORRECTION extends R5BOOKEDLABOR {

    public R5CORRECTION() {
    }

    /**
     * Copies the fields of bookedLabor (those of R5BOOKEDLABOR and RecordData, shallow as clone()
     * would) into a new R5CORRECTION, so a plain R5BOOKEDLABOR can be copied too. Should a field
     * not be accessible, the copy made so far is returned. The receiving instance's own state is
     * not used.
     */
    public R5CORRECTION copyFromParent(R5BOOKEDLABOR bookedLabor) {
        R5CORRECTION correction = new R5CORRECTION();
        try {
            for (Class<?> type = R5BOOKEDLABOR.class; type != Object.class; type = type.getSuperclass())
                for (java.lang.reflect.Field field : type.getDeclaredFields())
                    if (!java.lang.reflect.Modifier.isStatic(field.getModifiers())) field.set(correction, field.get(bookedLabor));
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return correction;
    }
}
