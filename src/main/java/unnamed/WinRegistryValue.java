package unnamed;

/**
 * A named value of a registry key. Its data is a String (REG_SZ, REG_EXPAND_SZ), an Integer
 * (REG_DWORD), a Long (REG_QWORD), a String[] (REG_MULTI_SZ) or a byte[] (REG_BINARY).
 * Once the value belongs to a key, setting its data writes it to the registry.
 */
public abstract class WinRegistryValue {
    private String name;
    private String type;
    private Object data;
    private WinRegistryKey key;

    protected WinRegistryValue(String name, String type, Object data) {
        // A null name is kept as the empty string, so getName never returns null.
        this.name = name == null ? "" : name;
        this.type = type;
        this.data = data;
    }

    public String getName() {
        return this.name;
    }

    public String getType() {
        return this.type;
    }

    public Object getData() throws WinRegistryException {
        return this.data;
    }

    public void setData(Object data) throws WinRegistryException {
        // Any object that is not a Long, other Number, Boolean, String[] or byte[] maps to REG_SZ,
        // and so does null.
        String newType = typeOf(data);
        // A String written over a REG_EXPAND_SZ value stays REG_EXPAND_SZ instead of falling back
        // to REG_SZ.
        if (data instanceof String && "REG_EXPAND_SZ".equals(this.type)) {
            newType = this.type;
        }
        if (this.key != null) {
            // The registry is written before the fields change, so if the write throws, type and
            // data keep their old values.
            this.key.writeValue(this.name, newType, data);
        }
        this.type = newType;
        this.data = data;
    }

    void setKey(WinRegistryKey key) {
        this.key = key;
    }

    static String typeOf(Object data) {
        if (data instanceof Long) {
            return "REG_QWORD";
        }
        // Long is tested first, so it is the one Number that becomes REG_QWORD.
        if (data instanceof Number || data instanceof Boolean) {
            return "REG_DWORD";
        }
        if (data instanceof String[]) {
            return "REG_MULTI_SZ";
        }
        if (data instanceof byte[]) {
            return "REG_BINARY";
        }
        return "REG_SZ";
    }
}
