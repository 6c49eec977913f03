/*
 * Stands in for LitePal's org.litepal.LitePal (LitePal is not served here): a small working
 * replacement over Android's SQLite, called members only. It reads assets/litepal.xml
 * (dbname, version, the mapped classes), creates one table per mapped class and adds columns
 * that a class gained since. Values always travel as parameters.
 */
package org.litepal;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.async.FindMultiExecutor;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LitePal {
    @SuppressLint("StaticFieldLeak")
    private static Context context;
    private static SQLiteDatabase database;
    private static Handler handler;
    private static ExecutorService executor;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Handler getHandler() {
        synchronized (LitePal.class) {
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
            }
            return handler;
        }
    }

    /** Opens the database of assets/litepal.xml, creating or widening the mapped tables. */
    public static synchronized SQLiteDatabase getDatabase() {
        if (database != null && database.isOpen()) {
            return database;
        }
        if (context == null) {
            throw new IllegalStateException("LitePal.initialize(Context) was not called");
        }
        String dbName = "litepal";
        int version = 1;
        List<String> mappings = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "UTF-8");
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e != XmlPullParser.START_TAG) continue;
                String name = parser.getName();
                if ("dbname".equalsIgnoreCase(name)) {
                    dbName = parser.getAttributeValue(null, "value");
                } else if ("version".equalsIgnoreCase(name)) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value").trim());
                } else if ("mapping".equalsIgnoreCase(name)) {
                    mappings.add(parser.getAttributeValue(null, "class"));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("can not read assets/litepal.xml", e);
        }
        if (!dbName.endsWith(".db")) {
            dbName = dbName + ".db";
        }
        SQLiteDatabase db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
        // Tables are created or widened on every open, whatever the version, and columns are only
        // ever added. LitePal itself changes tables only when the version in litepal.xml rises,
        // and then it also drops columns that were removed and the tables of classes no longer
        // mapped.
        for (String className : mappings) {
            try {
                createOrWidenTable(db, Class.forName(className));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("mapped class not found: " + className, e);
            }
        }
        if (db.getVersion() != version) {
            db.setVersion(version);
        }
        database = db;
        return db;
    }

    /** All rows of the class's table, in the order they were saved. */
    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        SQLiteDatabase db = getDatabase();
        String selection = null;
        String[] args = null;
        if (ids != null && ids.length > 0) {
            StringBuilder sb = new StringBuilder("id in (");
            args = new String[ids.length];
            for (int i = 0; i < ids.length; i++) {
                sb.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(ids[i]);
            }
            selection = sb.append(')').toString();
        }
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db.query(tableName(modelClass), null, selection, args, null, null, "id asc")) {
            List<Field> fields = columnFields(modelClass);
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            Field idField = LitePalSupport.class.getDeclaredField("baseObjId");
            idField.setAccessible(true);
            while (cursor.moveToNext()) {
                T row = constructor.newInstance();
                idField.setLong(row, cursor.getLong(cursor.getColumnIndexOrThrow("id")));
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName().toLowerCase(Locale.US));
                    if (index >= 0 && !cursor.isNull(index)) {
                        setValue(field, row, cursor, index);
                    }
                }
                rows.add(row);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return rows;
    }

    public static <T> FindMultiExecutor<T> findAllAsync(final Class<T> modelClass, final long... ids) {
        return new FindMultiExecutor<>(() -> findAll(modelClass, ids));
    }

    // ---- helpers of this replacement (used by LitePalSupport and FindMultiExecutor) ----

    public static void runAsync(Runnable task) {
        synchronized (LitePal.class) {
            if (executor == null) {
                executor = Executors.newSingleThreadExecutor();
            }
        }
        executor.execute(task);
    }

    public static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.US);
    }

    /** The instance fields stored as columns (the model's own and those of its model superclasses). */
    public static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        // A field marked @Column(ignore = true) still becomes a column here, and fields whose type
        // is another model get no column at all. LitePal honours that annotation and keeps
        // associations through foreign-key columns.
        for (Class<?> c = modelClass; c != null && c != LitePalSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) continue;
                // A field named id is skipped here and never filled from the id column, so it
                // keeps its default value. LitePal fills a model's own id field with the row id.
                if ("id".equalsIgnoreCase(field.getName()) || columnType(field.getType()) == null) continue;
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    public static void putValue(ContentValues values, String column, Object value) {
        String key = column.toLowerCase(Locale.US);
        if (value == null) {
            values.putNull(key);
        } else if (value instanceof Boolean) {
            values.put(key, (Boolean) value ? 1 : 0);
        } else if (value instanceof Character) {
            values.put(key, value.toString());
        } else if (value instanceof java.util.Date) {
            values.put(key, ((java.util.Date) value).getTime());
        } else if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            values.put(key, ((Number) value).longValue());
        } else if (value instanceof Float || value instanceof Double) {
            values.put(key, ((Number) value).doubleValue());
        } else {
            values.put(key, value.toString());
        }
    }

    private static String columnType(Class<?> type) {
        if (type == String.class || type == char.class || type == Character.class) return "text";
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class
                || type == boolean.class || type == Boolean.class || type == java.util.Date.class) return "integer";
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) return "real";
        return null;
    }

    private static void setValue(Field field, Object row, Cursor cursor, int index) throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == String.class) field.set(row, cursor.getString(index));
        else if (type == char.class || type == Character.class) {
            String s = cursor.getString(index);
            if (!s.isEmpty()) field.set(row, s.charAt(0));
        } else if (type == int.class || type == Integer.class) field.set(row, cursor.getInt(index));
        else if (type == long.class || type == Long.class) field.set(row, cursor.getLong(index));
        else if (type == short.class || type == Short.class) field.set(row, cursor.getShort(index));
        else if (type == byte.class || type == Byte.class) field.set(row, (byte) cursor.getInt(index));
        else if (type == boolean.class || type == Boolean.class) field.set(row, cursor.getInt(index) != 0);
        else if (type == float.class || type == Float.class) field.set(row, cursor.getFloat(index));
        else if (type == double.class || type == Double.class) field.set(row, cursor.getDouble(index));
        else if (type == java.util.Date.class) field.set(row, new java.util.Date(cursor.getLong(index)));
    }

    private static void createOrWidenTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = tableName(modelClass);
        List<Field> fields = columnFields(modelClass);
        StringBuilder sql = new StringBuilder("create table if not exists ").append(table)
                .append(" (id integer primary key autoincrement");
        for (Field field : fields) {
            sql.append(", ").append(field.getName().toLowerCase(Locale.US)).append(' ').append(columnType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
        Set<String> existing = new HashSet<>();
        try (Cursor cursor = db.rawQuery("pragma table_info(" + table + ")", null)) {
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(cursor.getColumnIndexOrThrow("name")).toLowerCase(Locale.US));
            }
        }
        for (Field field : fields) {
            String column = field.getName().toLowerCase(Locale.US);
            if (!existing.contains(column)) {
                db.execSQL("alter table " + table + " add column " + column + " " + columnType(field.getType()));
            }
        }
    }
}
