package unnamed;

import androidx.annotation.RequiresApi;

@RequiresApi(21)
class CodecSpec {
    public final String name;
    public final int code;
    public final int kind;
    public final int altKind;

    CodecSpec(String name, int code, int kind) {
        this.name = name;
        this.code = code;
        this.kind = kind;
        // -1 marks that there is no alternate kind.
        this.altKind = -1;
    }

    CodecSpec(String name, int code, int kind, int altKind) {
        this.name = name;
        this.code = code;
        this.kind = kind;
        this.altKind = altKind;
    }

    // Note: This is asymmetric -- if a is compatible with b, it's not true that
    // b is compatible with a.
    // Kind 7 matches every kind; kind 4 also accepts 3, 9 accepts 8 and 12 accepts 11.
    boolean isCompatible(int otherKind) {
        // altKind takes part in every rule just as kind does. For example, a spec of kind 4
        // accepts kind 3, but a spec of kind 3 does not accept kind 4.
        if (kind == 7
                || otherKind == 7
                || kind == otherKind
                || altKind == otherKind) {
            return true;
        }
        if ((kind == 4 || altKind == 4) && otherKind == 3) {
            return true;
        }
        if ((kind == 9 || altKind == 9) && otherKind == 8) {
            return true;
        }
        return (kind == 12 || altKind == 12) && otherKind == 11;
    }
}
