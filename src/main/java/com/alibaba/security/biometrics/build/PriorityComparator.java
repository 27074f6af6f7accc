/*
 * Sorts component classes by the value of their Priority annotation, highest first. Any annotated
 * class comes before an unannotated one, and two unannotated classes or equal values compare as 0,
 * as does a null class on either side. For example, a class with priority 9 against one with
 * priority 5 gives -1 (9 > 5), so the priority 9 class is placed first.
 */
package com.alibaba.security.biometrics.build;

import java.util.Comparator;

/**
 * 组件优先级比对器
 */
public final class PriorityComparator implements Comparator<Class<? extends Component>> {

    /**
     * 按组件优先级比较，优先级高的排在前面
     */
    public final int compareByPriority(Class<? extends Component> lhsClass, Class<? extends Component> rhsClass) {
        int retVal = 0;
        if (lhsClass != null && rhsClass != null) {
            Priority lhsPriority = lhsClass.getAnnotation(Priority.class);
            Priority rhsPriority = rhsClass.getAnnotation(Priority.class);
            if (lhsPriority == null && rhsPriority == null) {
                retVal = 0;
            } else if (lhsPriority != null && rhsPriority == null) {
                // Only the left class is annotated, so it is placed ahead.
                retVal = -1;
            } else if (lhsPriority == null && rhsPriority != null) {
                retVal = 1;
            } else if (lhsPriority.priority() == rhsPriority.priority()) {
                retVal = 0;
            } else if (lhsPriority.priority() > rhsPriority.priority()) {
                retVal = -1;    // 优先级高的放前面
            } else {
                retVal = 1;
            }
        }
        return retVal;
    }

    @Override
    public final int compare(Class<? extends Component> lhsClass, Class<? extends Component> rhsClass) {
        // Delegates directly, so sorting with this comparator uses the priority order above.
        return this.compareByPriority(lhsClass, rhsClass);
    }
}
