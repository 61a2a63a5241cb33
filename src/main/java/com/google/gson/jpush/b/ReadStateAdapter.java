/*
 * Rewrites a reader's pending state code in place. If the code is still 0 it is computed first;
 * then 13 becomes 9, 12 becomes 8 and 14 becomes 10. Readers of type h bypass all of this through
 * their own o() call. Any other code raises an IllegalStateException whose text joins four
 * fragments, built once by the static initializer, with details read from the reader.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u_2;

/** Turns a pending property name into a string value. */
final class ReadStateAdapter extends u_2 {
  /**
   * The static initializer fills slots 0, 1, 2 and 3 in that order and assigns the array here only
   * after the last slot is written; the exception message reads them in the order 2, 1, 0, 3.
   */
  private static final String[] MESSAGE_PARTS;

  // Decodes the fragments of the error message below.
  static {
    String[] target = new String[4];
    String encoded = "";
    int stage = -1;
    String[] table = target;
    int index = 0;
    outer: while (true) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int pos;
      int skip;
      if (length <= 1) {
        pos = 0;
        skip = 0;
      } else {
        pos = 0;
        skip = 1;
      }
      while (true) {
        if (skip == 0) {
          int keyPos = pos;
          char[] buffer = chars;
          while (true) {
            char ch = buffer[pos];
            int key;
            // Each character is XORed with a key chosen by its position modulo 5, so positions 0
            // and 5 share one key and position 7 uses the same key as position 2.
            switch (keyPos % 5) {
              case 0:
                key = 110;
                break;
              case 1:
                key = 83;
                break;
              case 2:
                key = 97;
                break;
              case 3:
                key = 76;
                break;
              default:
                key = 115;
                break;
            }
            buffer[pos] = (char) (key ^ ch);
            pos = keyPos + 1;
            if (length != 0) {
              break;
            }
            buffer = chars;
            keyPos = pos;
            pos = length;
          }
          skip = 1;
          continue;
        }
        if (length <= pos) {
          String value = new String(chars).intern();
          // The stage starts at -1, so the default branch fills slot 0 first; stages 0, 1 and 2
          // then fill slots 1, 2 and 3, and only stage 2 publishes the table and leaves the outer
          // loop.
          switch (stage) {
            case 0:
              target[index] = value;
              encoded = "";
              index = 2;
              target = table;
              stage = 1;
              continue outer;
            case 1:
              target[index] = value;
              index = 3;
              target = table;
              encoded = "";
              stage = 2;
              continue outer;
            case 2:
              target[index] = value;
              MESSAGE_PARTS = table;
              break outer;
            default:
              target[index] = value;
              encoded = "";
              index = 1;
              target = table;
              stage = 0;
              continue outer;
          }
        }
        skip = 0;
      }
    }
  }

  @Override
  public final void a(a reader) {
    // Readers of this type skip the state check and the exception path entirely.
    if (reader instanceof h) {
      ((h) reader).o();
      return;
    }
    int peeked = reader.i;
    // A state of 0 means nothing has been peeked yet, so the helper produces the code before the
    // mapping below.
    if (peeked == 0) {
      peeked = a.access$5100(reader);
    }
    // Only 12, 13 and 14 are accepted, and each is lowered by exactly 4, so 13 becomes 9.
    if (peeked == 13) {
      reader.i = 9;
    } else if (peeked == 12) {
      reader.i = 8;
    } else if (peeked == 14) {
      reader.i = 10;
    } else {
      // Every other code ends here, with the four fragments interleaved with four values read from
      // the reader.
      throw new IllegalStateException(MESSAGE_PARTS[2]
          + reader.f() + MESSAGE_PARTS[1] + a.access$5200(reader) + MESSAGE_PARTS[0] + reader.u()
          + MESSAGE_PARTS[3] + reader.q());
    }
  }

}
