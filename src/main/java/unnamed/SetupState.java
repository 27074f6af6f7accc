package unnamed;

/** What the listeners of a setup step are handed: the step itself. */
interface SetupState {
}
