/*
 * Describes a resource by an integer type, a name and an integer version.
 */
package unnamed;

public interface ResourceInfo {
    int getType();

    String getName();

    int getVersion();
}
