package unnamed;

/** A task that another task starts to do part of its work. */
public class SubTask extends SdkEngine {
    /** The task that started this one. */
    SdkEngine parent;
}
