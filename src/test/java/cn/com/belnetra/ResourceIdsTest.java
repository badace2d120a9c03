/*
 * Checks each R constant used in the main sources against the resources Robolectric loads. Every
 * .java file except R.java and DialogTools.java is read, one method body is cut out, and each
 * R.type.name reference is resolved by reflection on the matching R class. Each id's real type and
 * name are compared with the reference, and all mismatches are collected and asserted together at
 * the end.
 */
package cn.com.belnetra;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/** The committed R.java files stay the source of ids: each constant the code uses names its resource. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	/**
	 * The lookbehind skips references preceded by a word character or a dot, such as
	 * android.R.string.ok.
	 */
	private static final Pattern REF = Pattern.compile("(?<![\\w.])R\\.(\\w+)\\.(\\w+)");
	private static final Pattern PACKAGE = Pattern.compile("package ([\\w.]+);");

	private final Resources res = RuntimeEnvironment.getApplication().getResources();
	private final List<String> wrong = new ArrayList<String>();

	@Test
	public void eachUsedConstantNamesTheResourceItResolvesTo() throws Exception {
		List<Path> files = Files.walk(Paths.get("src/main/java")).filter(p -> p.toString().endsWith(".java")
				&& !p.getFileName().toString().matches("R.java|DialogTools.java")).collect(Collectors.toList());
		for (Path file : files) {
			String src = withoutModelDialog(new String(Files.readAllBytes(file), "UTF-8"));
			Matcher pkg = PACKAGE.matcher(src);
			// The first package declaration gives the R class for files that do not import the
			// app's own R.
			pkg.find();
			String rClass = src.contains("import cn.com.belnetra.R;") ? "cn.com.belnetra.R" : pkg.group(1) + ".R";
			Matcher m = REF.matcher(src);
			while (m.find()) {
				// Inner classes are named with a dollar sign, so R.layout.main is read as the
				// field main of the nested class layout.
				check(Class.forName(rClass + "$" + m.group(1)).getField(m.group(2)).getInt(null),
						m.group(1) + "/" + m.group(2));
			}
		}
		// The message lists every mismatch, so a single run reports them all.
		assertEquals(wrong.toString(), 0, wrong.size());
	}

	private void check(int id, String expected) {
		String actual;
		try {
			actual = res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id);
		} catch (Resources.NotFoundException e) {
			// An id with no resource is recorded as "nothing", for example "layout/download_item
			// resolves to nothing".
			actual = "nothing";
		}
		if (!actual.equals(expected)) {
			wrong.add(expected + " resolves to " + actual);
		}
	}

	/** Nothing calls showCameraModelSettingDialog, so its resources are not made. */
	private static String withoutModelDialog(String src) {
		// Without the method the source is returned unchanged.
		int start = src.indexOf("void showCameraModelSettingDialog()");
		if (start < 0) {
			return src;
		}
		int depth = 0;
		int i = src.indexOf('{', start);
		do {
			// Counts braces from the first one after the signature: for "{ a { } }" the depth goes
			// 1, 2, 1, 0, and the loop stops just past the closing brace.
			depth += src.charAt(i) == '{' ? 1 : src.charAt(i) == '}' ? -1 : 0;
			i++;
		} while (depth > 0);
		// The signature and body are removed, and the text before and after is joined.
		return src.substring(0, start) + src.substring(i);
	}
}
