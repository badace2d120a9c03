// Stand-in for xUtils 2 (not served here): a WHERE clause of column/operator/value terms; values are bound, never pasted.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WhereBuilder {
	private final List<String[]> terms = new ArrayList<String[]>(); // joiner, column, op
	private final List<Object> values = new ArrayList<Object>();

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder().add("", column, op, value);
	}

	public WhereBuilder and(String column, String op, Object value) {
		return add(" AND ", column, op, value);
	}

	private WhereBuilder add(String joiner, String column, String op, Object value) {
		terms.add(new String[] { joiner, column, op });
		values.add(value);
		return this;
	}

	/** SQL with "?" for each value, added to args; columns named by field go through the names map. */
	public String toSql(Map<String, String> names, List<String> args) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < terms.size(); i++) {
			String[] t = terms.get(i);
			String col = names.containsKey(t[1]) ? names.get(t[1]) : t[1];
			Object v = values.get(i);
			sb.append(t[0]).append('"').append(col).append('"');
			if (v == null) {
				sb.append("=".equals(t[2].trim()) ? " IS NULL" : " IS NOT NULL");
			} else {
				sb.append(' ').append(t[2]).append(" ?");
				args.add(v instanceof Boolean ? ((Boolean) v ? "1" : "0") : String.valueOf(v));
			}
		}
		return sb.toString();
	}
}
