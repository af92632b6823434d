package jp.co.velbemex.android.stampfriends.au.appwidget;

import android.appwidget.AppWidgetManager;

/**
 * The configuration screen for the {@link WidgetSmall} AppWidget: the medium one's steps, for the
 * small size.
 */
public class WidgetConfigureSmall extends WidgetConfigureMedium {

    @Override
    protected int widgetType() {
        return WIDGET_SMALL;
    }

    @Override
    protected void updateAppWidget(AppWidgetManager appWidgetManager) {
        WidgetSmall.updateAppWidget(this, appWidgetManager, mAppWidgetId);
    }
}
