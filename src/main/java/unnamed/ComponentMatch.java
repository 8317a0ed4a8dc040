package unnamed;

/*
 * The registered component that satisfies a component dependency: its name and location.
 */
public class ComponentMatch {
    private String name;
    private String location;

    public ComponentMatch(String name, String location) {
        this.name = name;
        this.location = location;
    }

    public String getName() {
        return this.name;
    }

    public String getLocation() {
        return this.location;
    }
}
