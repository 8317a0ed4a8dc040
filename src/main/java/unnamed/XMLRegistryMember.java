package unnamed;

// Classes implementing this interface do not share traits other than being
// involved with XMLRegistry

public interface XMLRegistryMember
{
}
