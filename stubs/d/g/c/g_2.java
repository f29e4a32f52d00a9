/*
 * Stand-in: the JSON parser of a shrunk JSON library, under the short name the code calls. It hands
 * on to Gson's JsonParser.
 */
package d.g.c;

import com.google.gson.JsonParser;

public class g_2 {
  /** Parses a JSON text. */
  public static b_2 c(String json) {
    return new b_2(JsonParser.parseString(json));
  }
}
