/*
 * Tracks one level of a nested structure during parsing. Each scope keeps its parent, its depth,
 * an index starting at -1, the current field name and value, and an optional DuplicateDetector.
 * declareField records each field name and rejects names the detector reports as repeated, raising
 * a StreamParseException tied to the detector's source when that source is a ParserSource.
 */
package unnamed;

public final class FieldScope extends ScopeContext {
    public FieldScope child;
    public String fieldName;
    public Object value;
    public final FieldScope parentScope;
    public DuplicateDetector symbolTable;
    public int fieldIndex;
    public int fieldOffset;

    public FieldScope(FieldScope parentScope, int depth, DuplicateDetector symbolTable, int type, int fieldIndex, int fieldOffset) {
        this.parentScope = parentScope;
        this.symbolTable = symbolTable;
        this.type = type;
        this.fieldIndex = fieldIndex;
        this.fieldOffset = fieldOffset;
        this.index = -1;
        this.depth = depth;
    }

    /**
     * Derives depth from the parent instead of taking it: 0 for a root scope, otherwise the
     * parent's depth plus 1.
     */
    @Deprecated
    public FieldScope(FieldScope parentScope, DuplicateDetector symbolTable, int type, int fieldIndex, int fieldOffset) {
        this.parentScope = parentScope;
        this.symbolTable = symbolTable;
        this.type = type;
        this.fieldIndex = fieldIndex;
        this.fieldOffset = fieldOffset;
        this.index = -1;
        this.depth = parentScope == null ? 0 : parentScope.depth + 1;
    }

    @Override
    public final String getName() {
        return this.fieldName;
    }

    @Override
    public final Object getValue() {
        return this.value;
    }

    @Override
    public final ScopeContext getParent() {
        return this.parentScope;
    }

    @Override
    public final void setValue(Object obj) {
        this.value = obj;
    }

    public final void declareField(String str) {
        try {
            // The name is stored before the duplicate check, so after a rejection fieldName still
            // holds the repeated name.
            this.fieldName = str;
            DuplicateDetector detector = this.symbolTable;
            // With no detector, every name is accepted.
            if (detector != null && detector.isDuplicate(str)) {
                Object source = detector.source;
                throw new StreamParseException(source instanceof ParserSource ? (ParserSource) source : null, StringHelper.concat("Duplicate field '", str, "'"));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
