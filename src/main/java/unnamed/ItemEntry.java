package unnamed;

/**
 * One row of a checkable list: a name, its value (e.g. a phone number) and whether it is checked.
 */
final class ItemEntry {
    String name;
    String value;
    boolean enabled;
}
