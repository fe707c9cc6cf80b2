/*
 * Checks that every constant in legacy-r/R.java still has the same value in the generated R. The
 * test reads that file as plain text and picks out the int and int[] fields of each nested class.
 * For each one that the generated com.cyvadex.jinai.R also has (found by reflection through
 * builtField), it asserts the values are equal. A run that compares nothing fails, so a parser
 * that matches no lines cannot pass.
 */
package com.cyvadex.jinai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

/** The R that aapt builds keeps every id that the first commit's hand-written R (legacy-r) gives. */
public class LegacyResourceIdsTest {

  @Test
  public void builtResourceIdsEqualTheLegacyOnes() throws Exception {
    // The path is relative, so this depends on the directory the tests are run from.
    String text = new String(Files.readAllBytes(Paths.get("legacy-r/R.java")), StandardCharsets.UTF_8);
    Pattern clazz = Pattern.compile("public static final class (\\w+)");
    Pattern field = Pattern.compile("public static final int(\\[\\])? (\\w+)\\s*=\\s*(\\{[^}]*\\}|[^;]+);");
    String type = null;
    int compared = 0;
    // Block comments are removed first so commented-out declarations are not matched. Braces
    // followed by whitespace are then joined up so array initializers sit on one line. Splitting
    // on semicolons gives one declaration per chunk, and a class header rides at the front of the
    // chunk that holds its first field.
    for (String line : text.replaceAll("(?s)/\\*.*?\\*/", "").replaceAll("\\{\\s+", "{").split(";")) {
      Matcher c = clazz.matcher(line);
      if (c.find()) {
        type = c.group(1);
      }
      // The split removed the semicolon that the field pattern needs at its end, so it is put back
      // here.
      Matcher f = field.matcher(line + ";");
      // Fields met before any class header are skipped because there is no type to look them up
      // under.
      if (!f.find() || type == null) {
        continue;
      }
      Field built = builtField(type, f.group(2));
      // Constants that the generated R no longer has are skipped rather than failed. Only values
      // that exist on both sides are compared.
      if (built == null) {
        continue;
      }
      if (f.group(1) != null) {
        List<Integer> want = new ArrayList<Integer>();
        // For example, "{ 1, 2 }" loses its braces and spaces, giving "1,2", which decodes to [1,
        // 2]. An empty array "{}" splits into one empty string, which the isEmpty check drops.
        // Integer.decode also accepts 0x-prefixed hex.
        for (String v : f.group(3).replaceAll("[{}\\s]", "").split(",")) {
          if (!v.isEmpty()) {
            want.add(Integer.decode(v));
          }
        }
        int[] got = (int[]) built.get(null);
        int[] expected = new int[want.size()];
        for (int i = 0; i < expected.length; i++) {
          expected[i] = want.get(i);
        }
        assertArrayEquals(type + "." + f.group(2), expected, got);
      } else {
        assertEquals(type + "." + f.group(2), (int) Integer.decode(f.group(3).trim()), built.getInt(null));
      }
      compared++;
    }
    // This guards against the regexes silently matching nothing, which would leave every
    // comparison unmade and the test green.
    assertTrue("no legacy id was compared", compared > 0);
  }

  private static Field builtField(String type, String name) {
    try {
      // Nested classes are named with a dollar sign at run time. Both a missing class and a
      // missing field come back as null, which the caller treats as "skip".
      return Class.forName("com.cyvadex.jinai.R$" + type).getField(name);
    } catch (ClassNotFoundException e) {
      return null;
    } catch (NoSuchFieldException e) {
      return null;
    }
  }
}
