// Replacement of xUtils 2 written for this project: stores simple entities in SQLite, one table per class.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
	private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

	private final SQLiteDatabase db;

	private DbUtils(Context context, String dbName) {
		this.db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
	}

	public static synchronized DbUtils create(Context context, String dbName) {
		String path = context.getDatabasePath(dbName).getAbsolutePath();
		DbUtils utils = INSTANCES.get(path);
		if (utils == null || !utils.db.isOpen()) {
			utils = new DbUtils(context, dbName);
			INSTANCES.put(path, utils);
		}
		return utils;
	}

	public void save(Object entity) throws DbException {
		try {
			createTable(entity.getClass());
			insert(entity);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void saveOrUpdate(Object entity) throws DbException {
		try {
			Class<?> type = entity.getClass();
			createTable(type);
			Field id = idField(type);
			Object idValue = id == null ? null : id.get(entity);
			if (hasId(idValue)) {
				ContentValues values = values(entity, type);
				values.remove(id.getName());
				if (db.update(tableName(type), values, "\"" + id.getName() + "\"=?",
						new String[] { String.valueOf(idValue) }) > 0) {
					return;
				}
			}
			insert(entity);
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public <T> T findFirst(Class<T> type) throws DbException {
		try {
			if (!tableExists(type)) {
				return null;
			}
			Cursor cursor = db.rawQuery("SELECT * FROM \"" + tableName(type) + "\" LIMIT 1", null);
			try {
				if (!cursor.moveToFirst()) {
					return null;
				}
				Constructor<T> constructor = type.getDeclaredConstructor();
				constructor.setAccessible(true);
				T entity = constructor.newInstance();
				for (Field field : columns(type)) {
					int index = cursor.getColumnIndex(field.getName());
					if (index < 0 || (cursor.isNull(index) && field.getType().isPrimitive())) {
						continue;
					}
					field.set(entity, read(cursor, index, field.getType()));
				}
				return entity;
			} finally {
				cursor.close();
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void dropTable(Class<?> type) throws DbException {
		try {
			db.execSQL("DROP TABLE IF EXISTS \"" + tableName(type) + "\"");
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	public void dropDb() throws DbException {
		try {
			List<String> tables = new ArrayList<String>();
			Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'"
					+ " AND name<>'sqlite_sequence' AND name<>'android_metadata'", null);
			try {
				while (cursor.moveToNext()) {
					tables.add(cursor.getString(0));
				}
			} finally {
				cursor.close();
			}
			for (String table : tables) {
				db.execSQL("DROP TABLE IF EXISTS \"" + table + "\"");
			}
		} catch (Exception e) {
			throw new DbException(e);
		}
	}

	/**
	 * Writes the new row id back into the entity on every insert, including through save(); in
	 * xUtils 2 only saveBindingId does that.
	 */
	private void insert(Object entity) throws IllegalAccessException {
		Class<?> type = entity.getClass();
		ContentValues values = values(entity, type);
		Field id = idField(type);
		if (id != null && !hasId(id.get(entity))) {
			values.remove(id.getName());
		}
		long rowId = db.insertOrThrow(tableName(type), null, values);
		if (id != null) {
			Class<?> t = id.getType();
			if (t == int.class || t == Integer.class) {
				id.set(entity, (int) rowId);
			} else {
				id.set(entity, rowId);
			}
		}
	}

	private void createTable(Class<?> type) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type)).append("\" (");
		Field id = idField(type);
		boolean first = true;
		for (Field field : columns(type)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append('"').append(field.getName()).append("\" ");
			if (field.equals(id)) {
				sql.append("INTEGER PRIMARY KEY AUTOINCREMENT");
			} else {
				sql.append(sqlType(field.getType()));
			}
		}
		db.execSQL(sql.append(')').toString());
	}

	private boolean tableExists(Class<?> type) {
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type='table' AND name=?",
				new String[] { tableName(type) });
		try {
			return cursor.moveToFirst() && cursor.getInt(0) > 0;
		} finally {
			cursor.close();
		}
	}

	private static String tableName(Class<?> type) {
		return type.getName().replace('.', '_');
	}

	private static List<Field> columns(Class<?> type) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || sqlType(field.getType()) == null) {
					continue;
				}
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static Field idField(Class<?> type) {
		for (Field field : columns(type)) {
			Class<?> t = field.getType();
			if ((field.getName().equals("id") || field.getName().equals("_id"))
					&& (t == int.class || t == Integer.class || t == long.class || t == Long.class)) {
				return field;
			}
		}
		return null;
	}

	private static boolean hasId(Object idValue) {
		return idValue != null && ((Number) idValue).longValue() != 0;
	}

	/**
	 * Only these types become columns; fields of any other type, such as Date, byte[], short or
	 * char, are left out of the table and never saved, whereas xUtils 2 stores them through its
	 * column converters.
	 */
	private static String sqlType(Class<?> t) {
		if (t == String.class) {
			return "TEXT";
		}
		if (t == int.class || t == Integer.class || t == long.class || t == Long.class
				|| t == boolean.class || t == Boolean.class) {
			return "INTEGER";
		}
		if (t == double.class || t == Double.class || t == float.class || t == Float.class) {
			return "REAL";
		}
		return null;
	}

	private static ContentValues values(Object entity, Class<?> type) throws IllegalAccessException {
		ContentValues values = new ContentValues();
		for (Field field : columns(type)) {
			Object v = field.get(entity);
			String name = field.getName();
			if (v == null) {
				values.putNull(name);
			} else if (v instanceof String) {
				values.put(name, (String) v);
			} else if (v instanceof Integer) {
				values.put(name, (Integer) v);
			} else if (v instanceof Long) {
				values.put(name, (Long) v);
			} else if (v instanceof Boolean) {
				values.put(name, ((Boolean) v) ? 1 : 0);
			} else if (v instanceof Double) {
				values.put(name, (Double) v);
			} else if (v instanceof Float) {
				values.put(name, (Float) v);
			}
		}
		return values;
	}

	private static Object read(Cursor cursor, int index, Class<?> t) {
		if (cursor.isNull(index)) {
			return null;
		}
		if (t == String.class) {
			return cursor.getString(index);
		}
		if (t == int.class || t == Integer.class) {
			return cursor.getInt(index);
		}
		if (t == long.class || t == Long.class) {
			return cursor.getLong(index);
		}
		if (t == boolean.class || t == Boolean.class) {
			return cursor.getInt(index) != 0;
		}
		if (t == double.class || t == Double.class) {
			return cursor.getDouble(index);
		}
		return cursor.getFloat(index);
	}
}
