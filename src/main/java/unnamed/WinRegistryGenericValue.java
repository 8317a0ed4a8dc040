package unnamed;

/**
 * A registry value whose type follows its data (see WinRegistryValue).
 */
public class WinRegistryGenericValue extends WinRegistryValue {

    public WinRegistryGenericValue(String name, Object data) {
        super(name, typeOf(data), data);
    }

    /**
     * Keeps the type reg reported instead of inferring it from the data.
     */
    WinRegistryGenericValue(String name, String type, Object data) {
        super(name, type, data);
    }
}
