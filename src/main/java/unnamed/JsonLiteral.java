/*
 * Recognises the JSON tokens true, false and null one character at a time: the first character
 * matchChar sees fixes the literal type, each later one is checked against that word, and skip is
 * called once its last character matches. readBoolean and readNull then report the value or throw
 * JsonParseException when the type does not fit, and both reject a literal whose type was never
 * set.
 */
package unnamed;

/**
 * Json literal. It represents the tokens true, false and null.
 */
public class JsonLiteral extends JsonElement {

  enum LiteralType {
    UNKNOWN, TRUE, FALSE, NULL
  }

  /**
   * Index of the next character matchChar expects; it advances on every call, matched or not.
   */
  int position = 0;
  /**
   * Stays UNKNOWN until a first character picks one of the three words.
   */
  LiteralType type = LiteralType.UNKNOWN;
  char[] trueChars = "true".toCharArray();
  char[] falseChars = "false".toCharArray();
  char[] nullChars = "null".toCharArray();

  public static JsonElement create(char[] content) {
    return new JsonLiteral(content);
  }

  public JsonLiteral(char[] content) {
    super(content);
  }

  @Override
  protected String toDebugString() {
    if (JsonConfig.debug) {
      return "<" + getContent() + ">";
    }
    return getContent();
  }

  @Override
  protected String toFormattedString(int width, int indent) {
    StringBuilder sb = new StringBuilder();
    appendIndent(sb, width);
    sb.append(getContent());
    return sb.toString();
  }

  /**
   * Read boolean value out of this literal json.
   *
   * @return boolean value or throw exception if this not a boolean.
   * @throws JsonParseException
   */
  public boolean readBoolean() throws JsonParseException {
    if (type == LiteralType.TRUE) {
      return true;
    } else if (type == LiteralType.FALSE) {
      return false;
    } else {
      throw new JsonParseException("this token is not a boolean: <" + getContent() + ">", this);
    }
  }

  /**
   * Returns true if this is a null; throws if it is not.
   *
   * @return true if this is a null.
   */
  public boolean readNull() throws JsonParseException {
    if (type == LiteralType.NULL) {
      return true;
    } else {
      throw new JsonParseException("this token is not a null: <" + getContent() + ">", this);
    }
  }

  /** Gets the literal type of this JsonLiteral. */
  public LiteralType getType() {
    return type;
  }

  public boolean matchChar(char c, long at) {
    boolean result = false;
    switch (this.type) {
      case UNKNOWN: {
        // The three words start with different characters, so at most one branch fires; UNKNOWN
        // never calls skip.
        if (trueChars[position] == c) {
          result = true;
          type = LiteralType.TRUE;
        } else if (falseChars[position] == c) {
          result = true;
          type = LiteralType.FALSE;
        } else if (nullChars[position] == c) {
          result = true;
          type = LiteralType.NULL;
        } else {
          result = false;
        }
        break;
      }
      case TRUE: {
        result = (trueChars[position] == c);
        // Example for true: the fourth matching character arrives at position 3, and 3 + 1 equals
        // the length 4, so skip(at) runs with that character's offset.
        if (result && (position + 1) == trueChars.length) {
          this.skip(at);
        }
        break;
      }
      case FALSE: {
        result = (falseChars[position] == c);
        if (result && (position + 1) == falseChars.length) {
          this.skip(at);
        }
        break;
      }
      case NULL: {
        result = (nullChars[position] == c);
        if (result && (position + 1) == nullChars.length) {
          this.skip(at);
        }
        break;
      }
      default:
        result = false;
    }
    // Incremented even on a mismatch, so a failed character still uses up its slot.
    position++;
    return result;
  }
}
