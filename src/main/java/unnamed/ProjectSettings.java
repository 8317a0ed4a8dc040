package unnamed;

/*
 * The settings a project keeps beside its script (BuildSettings).
 */
public interface ProjectSettings {
}
