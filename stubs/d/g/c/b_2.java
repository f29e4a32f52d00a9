/*
 * Stand-in: the JSON element of a shrunk JSON library, under the short name the code calls. It hands
 * on to Gson's JsonElement.
 */
package d.g.c;

import com.google.gson.JsonElement;

public class b_2 {
  final JsonElement element;

  b_2(JsonElement element) {
    this.element = element;
  }

  /** This element as a JSON object. */
  public e_2 g() {
    return new e_2(element.getAsJsonObject());
  }

  public String i() {
    return element.getAsString();
  }

  public boolean d() {
    return element.getAsBoolean();
  }

  public int e() {
    return element.getAsInt();
  }
}
