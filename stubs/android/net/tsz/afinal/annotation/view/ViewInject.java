// Stand-in for afinal's net.tsz.afinal.annotation.view.ViewInject (the afinal library is not
// served here): marks an Activity field that FinalActivity fills with findViewById(id()).
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
    /** 控件id，对应 R.id.xxx */
    int id();
}
