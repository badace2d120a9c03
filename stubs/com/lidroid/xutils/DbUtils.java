// Stand-in for xUtils 2 (not served here): stores entity objects in the app's SQLite database, a table per class.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
	private static final String DB_NAME = "xUtils.db";
	private static final Map<String, DbUtils> OPEN = new HashMap<String, DbUtils>();

	private final SQLiteDatabase db;
	private final Map<Class<?>, Table> tables = new HashMap<Class<?>, Table>();

	/** One table: the id field (may be null), the other fields and their column names. */
	private static class Table {
		String name;
		Field id;
		final List<Field> fields = new ArrayList<Field>();
		final List<String> columns = new ArrayList<String>();
		final Map<String, String> names = new HashMap<String, String>(); // field or column name -> column
	}

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	public static synchronized DbUtils create(Context context) {
		String path = context.getDatabasePath(DB_NAME).getPath();
		DbUtils d = OPEN.get(path);
		if (d == null || !d.db.isOpen()) {
			d = new DbUtils(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
			OPEN.put(path, d);
		}
		return d;
	}

	/**
	 * The id of the new row is always written back into the entity's id field here, as xUtils does
	 * in saveBindingId, whereas xUtils's save leaves that field unchanged.
	 */
	public synchronized void save(Object entity) throws DbException {
		try {
			insert(entity);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public synchronized void saveAll(List<?> entities) throws DbException {
		db.beginTransaction();
		try {
			for (Object e : entities) {
				insert(e);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			db.endTransaction();
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Class<T> type) throws DbException {
		return (List<T>) query(type, null, false);
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> findAll(Selector selector) throws DbException {
		return (List<T>) query(selector.getEntityType(), selector.getWhereBuilder(), false);
	}

	@SuppressWarnings("unchecked")
	public synchronized <T> T findFirst(Selector selector) throws DbException {
		List<?> list = query(selector.getEntityType(), selector.getWhereBuilder(), true);
		return list.isEmpty() ? null : (T) list.get(0);
	}

	/** Writes the given columns (all but id when none given) of entity into the rows that match where. */
	public synchronized void update(Object entity, WhereBuilder where, String... columns) throws DbException {
		try {
			Table t = table(entity.getClass());
			List<String> cols = new ArrayList<String>();
			for (String c : columns) {
				cols.add(t.names.containsKey(c) ? t.names.get(c) : c);
			}
			List<String> args = new ArrayList<String>();
			String sql = where == null ? null : where.toSql(t.names, args);
			db.update(q(t.name), values(t, entity, cols.isEmpty() ? null : cols), sql, args.toArray(new String[0]));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/** Writes every column of entity into the row with its id. */
	public synchronized void update(Object entity) throws DbException {
		try {
			Table t = table(entity.getClass());
			if (t.id == null) {
				throw new IllegalArgumentException(entity.getClass().getName() + " has no id field");
			}
			db.update(q(t.name), values(t, entity, null), "id = ?", new String[] { String.valueOf(t.id.get(entity)) });
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public synchronized void delete(Class<?> type, WhereBuilder where) throws DbException {
		try {
			Table t = table(type);
			List<String> args = new ArrayList<String>();
			String sql = where == null ? null : where.toSql(t.names, args);
			db.delete(q(t.name), sql, args.toArray(new String[0]));
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public synchronized void deleteAll(Class<?> type) throws DbException {
		delete(type, null);
	}

	private void insert(Object entity) throws Exception {
		Table t = table(entity.getClass());
		ContentValues cv = values(t, entity, null);
		Number id = t.id == null ? null : (Number) t.id.get(entity);
		if (id != null && id.longValue() != 0) {
			cv.put("id", id.longValue());
		}
		long rowId = db.insertOrThrow(q(t.name), "id", cv);
		if (t.id != null) {
			Class<?> k = t.id.getType();
			t.id.set(entity, k == int.class || k == Integer.class ? (Object) (int) rowId : (Object) rowId);
		}
	}

	private List<?> query(Class<?> type, WhereBuilder where, boolean first) throws DbException {
		Cursor c = null;
		try {
			Table t = table(type);
			List<String> args = new ArrayList<String>();
			String sql = "SELECT * FROM " + q(t.name) + (where == null ? "" : " WHERE " + where.toSql(t.names, args))
					+ (first ? " LIMIT 1" : "");
			c = db.rawQuery(sql, args.toArray(new String[0]));
			Constructor<?> ctor = type.getDeclaredConstructor();
			ctor.setAccessible(true);
			List<Object> result = new ArrayList<Object>();
			while (c.moveToNext()) {
				Object o = ctor.newInstance();
				if (t.id != null) {
					read(c, "id", t.id, o);
				}
				for (int i = 0; i < t.fields.size(); i++) {
					read(c, t.columns.get(i), t.fields.get(i), o);
				}
				result.add(o);
			}
			return result;
		} catch (Exception e) {
			throw new DbException(e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/** The table of a class, created in the database on first use. */
	private Table table(Class<?> type) {
		Table t = tables.get(type);
		if (t != null) {
			return t;
		}
		t = new Table();
		t.name = type.getName().replace('.', '_').replace('$', '_');
		t.names.put("id", "id");
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + q(t.name) + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
		// Only a field whose column is named id becomes the key, and fields whose type sqlType
		// does not know are silently skipped; xUtils also honours an @Id annotation and maps more
		// field types, such as Date.
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				String sqlType = sqlType(f.getType());
				if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || sqlType == null) {
					continue;
				}
				f.setAccessible(true);
				Column a = f.getAnnotation(Column.class);
				String col = a != null ? a.column() : f.getName();
				t.names.put(f.getName(), col);
				if (col.equals("id")) {
					t.id = f;
					continue;
				}
				t.names.put(col, col);
				t.fields.add(f);
				t.columns.add(col);
				sql.append(", ").append(q(col)).append(' ').append(sqlType);
			}
		}
		db.execSQL(sql.append(')').toString());
		tables.put(type, t);
		return t;
	}

	private static String q(String name) {
		return '"' + name + '"';
	}

	private static String sqlType(Class<?> k) {
		if (k == String.class) return "TEXT";
		if (k == int.class || k == long.class || k == Integer.class || k == Long.class
				|| k == boolean.class || k == Boolean.class) return "INTEGER";
		if (k == float.class || k == double.class || k == Float.class || k == Double.class) return "REAL";
		if (k == byte[].class) return "BLOB";
		return null;
	}

	/** The entity's values for the given columns, or for every column but id when columns is null. */
	private static ContentValues values(Table t, Object entity, List<String> columns) throws IllegalAccessException {
		ContentValues cv = new ContentValues();
		for (int i = 0; i < t.fields.size(); i++) {
			String col = t.columns.get(i);
			if (columns != null && !columns.contains(col)) {
				continue;
			}
			Object v = t.fields.get(i).get(entity);
			if (v == null) cv.putNull(col);
			else if (v instanceof Boolean) cv.put(col, (Boolean) v ? 1 : 0);
			else if (v instanceof Integer || v instanceof Long) cv.put(col, ((Number) v).longValue());
			else if (v instanceof Number) cv.put(col, ((Number) v).doubleValue());
			else if (v instanceof byte[]) cv.put(col, (byte[]) v);
			else cv.put(col, v.toString());
		}
		return cv;
	}

	private static void read(Cursor c, String col, Field f, Object o) throws IllegalAccessException {
		int i = c.getColumnIndex(col);
		if (i < 0 || c.isNull(i)) {
			return;
		}
		Class<?> k = f.getType();
		Object v;
		if (k == int.class || k == Integer.class) v = c.getInt(i);
		else if (k == long.class || k == Long.class) v = c.getLong(i);
		else if (k == boolean.class || k == Boolean.class) v = c.getInt(i) != 0;
		else if (k == float.class || k == Float.class) v = c.getFloat(i);
		else if (k == double.class || k == Double.class) v = c.getDouble(i);
		else if (k == byte[].class) v = c.getBlob(i);
		else v = c.getString(i);
		f.set(o, v);
	}
}
