// Stand-in for afinal's net.tsz.afinal.FinalActivity (the afinal library is not served here):
// an Activity that, once its content view is set, binds every @ViewInject field.
package net.tsz.afinal;

import android.app.Activity;
import android.view.View;

import net.tsz.afinal.annotation.view.ViewInject;

import java.lang.reflect.Field;

public class FinalActivity extends Activity {

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initInjectedView();
    }

    /**
     * 绑定注解的控件：运行中的类及其父类（到 FinalActivity 为止）里每个 @ViewInject 字段
     * 取 findViewById(id)。
     */
    private void initInjectedView() {
        for (Class<?> c = getClass(); c != null && c != FinalActivity.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewInject inject = field.getAnnotation(ViewInject.class);
                if (inject == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(this, findViewById(inject.id()));
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
