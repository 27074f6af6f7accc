package com.alibaba.security.biometrics.build;

/**
 * A part of the biometrics screen; PriorityComparator orders the parts by their Priority.
 */
public interface Component {
}
