package unnamed;

/**
 * A small XML parser over CharScanner. It builds a tree of XmlNode with StringPair attributes,
 * skips the declaration, processing instructions, comments and DOCTYPE, decodes the five named
 * entities and numeric references, and keeps CDATA as text. The text of an element is trimmed.
 */
final class XmlParser {

    /** The document element after a successful parseChars. */
    XmlNode root;

    private char[] chars;
    private CharScanner scanner;

    /** Parses the first length chars; false when they are not one well-formed element. */
    final boolean parseChars(char[] chars, int length) {
        this.chars = chars;
        this.scanner = new CharScanner(chars, 0, length);
        this.root = null;
        try {
            skipMisc();
            if (scanner.peek() != '<') {
                return false;
            }
            root = parseElement();
            return root != null;
        } catch (Exception e) {
            e.printStackTrace();
            root = null;
            return false;
        }
    }

    /** Skips white space, comments, processing instructions and DOCTYPE between elements. */
    private void skipMisc() {
        while (true) {
            skipSpace();
            if (startsWith("<?")) {
                skipPast("?>");
            } else if (startsWith("<!--")) {
                skipPast("-->");
            } else if (startsWith("<!")) {
                skipPast(">");
            } else {
                return;
            }
        }
    }

    private XmlNode parseElement() {
        scanner.readAndSkip(1); // '<'
        XmlNode node = new XmlNode();
        node.tagName = readName();
        if (node.tagName.length() == 0) {
            return null;
        }
        // attributes
        while (true) {
            skipSpace();
            char c = scanner.peek();
            if (c == '/' && scanner.peekNext() == '>') {
                scanner.readAndSkip(2);
                return node;
            }
            if (c == '>') {
                scanner.readAndSkip(1);
                break;
            }
            if (c == '\000') {
                return null;
            }
            StringPair attr = new StringPair();
            attr.key = readName();
            if (attr.key.length() == 0) {
                return null;
            }
            skipSpace();
            if (scanner.readAndSkip(1) != '=') {
                return null;
            }
            skipSpace();
            char quote = scanner.readAndSkip(1);
            if (quote != '"' && quote != '\'') {
                return null;
            }
            StringBuffer value = new StringBuffer();
            while ((c = scanner.peek()) != quote) {
                if (c == '\000') {
                    return null;
                }
                readCharOrEntity(value);
            }
            scanner.readAndSkip(1);
            attr.value = value.toString();
            node.attributes.addElement(attr);
        }
        // content
        StringBuffer text = new StringBuffer();
        while (true) {
            char c = scanner.peek();
            if (c == '\000') {
                return null;
            }
            if (c != '<') {
                readCharOrEntity(text);
            } else if (startsWith("</")) {
                scanner.readAndSkip(2);
                String end = readName();
                if (!end.equals(node.tagName)) {
                    return null;
                }
                skipSpace();
                if (scanner.readAndSkip(1) != '>') {
                    return null;
                }
                node.text = text.toString().trim();
                return node;
            } else if (startsWith("<![CDATA[")) {
                scanner.readAndSkip(9);
                while (!startsWith("]]>")) {
                    if (scanner.peek() == '\000') {
                        return null;
                    }
                    text.append(scanner.readAndSkip(1));
                }
                scanner.readAndSkip(3);
            } else if (startsWith("<!--")) {
                skipPast("-->");
            } else if (startsWith("<?")) {
                skipPast("?>");
            } else {
                XmlNode child = parseElement();
                if (child == null) {
                    return null;
                }
                node.children.addElement(child);
            }
        }
    }

    private String readName() {
        StringBuffer sb = new StringBuffer();
        while (true) {
            char c = scanner.peek();
            if (c == '\000' || c == '>' || c == '/' || c == '=' || c == '<' || c == '"' || c == '\''
                    || isSpace(c)) {
                break;
            }
            sb.append(scanner.readAndSkip(1));
        }
        return sb.toString();
    }

    /** Appends the next char, or the char an entity reference stands for. */
    private void readCharOrEntity(StringBuffer sb) {
        char c = scanner.readAndSkip(1);
        if (c != '&') {
            sb.append(c);
            return;
        }
        int semi = -1;
        for (int i = scanner.position; i < scanner.limit && i < scanner.position + 10; i++) {
            if (chars[i] == ';') {
                semi = i;
                break;
            }
        }
        if (semi < 0) {
            sb.append(c);
            return;
        }
        String name = new String(chars, scanner.position, semi - scanner.position);
        char value;
        if (name.equals("lt")) {
            value = '<';
        } else if (name.equals("gt")) {
            value = '>';
        } else if (name.equals("amp")) {
            value = '&';
        } else if (name.equals("quot")) {
            value = '"';
        } else if (name.equals("apos")) {
            value = '\'';
        } else if (name.startsWith("#x") || name.startsWith("#X")) {
            try {
                value = (char) Integer.parseInt(name.substring(2), 16);
            } catch (NumberFormatException e) {
                sb.append(c);
                return;
            }
        } else if (name.startsWith("#")) {
            try {
                value = (char) Integer.parseInt(name.substring(1));
            } catch (NumberFormatException e) {
                sb.append(c);
                return;
            }
        } else {
            sb.append(c);
            return;
        }
        sb.append(value);
        scanner.position = semi + 1;
    }

    private boolean startsWith(String s) {
        if (scanner.position + s.length() > scanner.limit) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (chars[scanner.position + i] != s.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private void skipPast(String s) {
        while (scanner.position < scanner.limit && !startsWith(s)) {
            scanner.position++;
        }
        scanner.position = Math.min(scanner.position + s.length(), scanner.limit);
    }

    private void skipSpace() {
        while (isSpace(scanner.peek())) {
            scanner.readAndSkip(1);
        }
    }

    private static boolean isSpace(char c) {
        return c == ' ' || c == '\t' || c == '\r' || c == '\n';
    }
}
