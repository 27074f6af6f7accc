package unnamed;

/** A handler of permission results; its implementations so far add nothing to it. */
public interface PermissionCallback {
}
