/*
 * Reads characters from a char array up to an exclusive limit, returning '\000' instead of
 * throwing once a read would pass it; peek and peekNext look ahead without moving, and readAndSkip
 * returns the current char and then advances.
 */
package unnamed;

final class CharScanner
{
  private char[] buffer;
  int position;
  int limit;

  protected CharScanner(char[] c, int start, int end)
  {
    this.buffer = c;
    this.position = 0;
    this.limit = end;
  }

  protected final char readAndSkip(int steps) {
    if (this.position + steps > this.limit) {
      return '\000';
    }
    char c = this.buffer[this.position];
    this.position += steps;
    return c;
  }

  protected final char peek()
  {
    if (this.position >= this.limit) {
      return '\000';
    }
    return this.buffer[this.position];
  }

  protected final char peekNext()
  {
    if (this.position + 1 >= this.limit) {
      return '\000';
    }
    return this.buffer[this.position + 1];
  }
}
