package unnamed;

/**
 * What a profile is known by: its name.
 */
public interface ProfileInfo {

    public String getName();

    public void setName(String name);
}
