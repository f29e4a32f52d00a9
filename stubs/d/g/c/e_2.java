/*
 * Stand-in: the JSON object of a shrunk JSON library, under the short name the code calls. It hands
 * on to Gson's JsonObject.
 */
package d.g.c;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class e_2 extends b_2 {
  e_2(JsonObject object) {
    super(object);
  }

  /** The member of that name, or null when there is none. */
  public b_2 p(String name) {
    JsonElement member = element.getAsJsonObject().get(name);
    return member == null ? null : new b_2(member);
  }

  /** The members, in their order in the text. */
  public Set<Map.Entry<String, b_2>> o() {
    Map<String, b_2> members = new LinkedHashMap<>();
    for (Map.Entry<String, JsonElement> member : element.getAsJsonObject().entrySet()) {
      members.put(member.getKey(), new b_2(member.getValue()));
    }
    return members.entrySet();
  }

  public int size() {
    return element.getAsJsonObject().size();
  }
}
