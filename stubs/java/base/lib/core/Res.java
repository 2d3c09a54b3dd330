/*
 * Replacement for the maker's base library: resource ids looked up by field name, so the library
 * needs no R class.
 */
package base.lib.core;

import android.content.Context;

import java.lang.reflect.Field;

public class Res {

    public static class string {
        public static int tips_title;
        public static int exit_message;
        public static int exit_confirm;
        public static int exit_cancel;
        public static int play_time_over;
    }

    public static class drawable {
        public static int update_background;
    }

    public static void init(Context context) {
        load(Res.class, context);
    }

    // Fills every int field of holder's nested classes with the id of that name, the nested
    // class's name being the resource type.
    public static void load(Class<?> holder, Context context) {
        for (Class<?> type : holder.getClasses()) {
            for (Field field : type.getFields()) {
                int id = context.getResources().getIdentifier(field.getName(), type.getSimpleName(), context.getPackageName());
                try {
                    field.setInt(null, id);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
