package unnamed;

/** Marks what edits the environment variables of the target system (the editors and their factory). */
public interface EnvironmentEditing {
}
