/*
 * Edits a date and time through six combo boxes for year, month, day, hour, minute and second. The
 * selected values live in int fields. The combo listener and the setSelected methods keep those
 * fields in step with the combos, and getCalendarValues builds a Calendar from them. Each user
 * change in a combo updates its field and rebuilds the day list when the year or month changed. It
 * then fires a calendarValues property change carrying the previous and the new Calendar. The
 * updating flag mutes that listener while the code fills or selects items itself.
 */
package com.zerog.ia.designer.gui;

import com.zerog.util.IAResourceBundle;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Calendar;
import java.util.Date;

import unnamed.FontSettings;
import unnamed.MirebexComponentUtil;
import unnamed.DesignerComboBox;
import unnamed.GridBagPanel;
import unnamed.TextLabel;

public class JZGSimpleCalendarControl extends GridBagPanel
    implements ActionListener
{

    private DesignerComboBox yearCombo;
    private DesignerComboBox monthCombo;
    private DesignerComboBox dayCombo;
    private DesignerComboBox hoursCombo;
    private DesignerComboBox minutesCombo;
    private DesignerComboBox secondsCombo;
    private TextLabel yearLabel;
    private TextLabel monthLabel;
    private TextLabel dayLabel;
    private TextLabel hoursLabel;
    private TextLabel minutesLabel;
    private TextLabel secondsLabel;
    private static final Font font;
    /**
     * Days per month indexed by zero-based Calendar month; February holds 28 and populateDays adds
     * the leap day.
     */
    private static final int daysInMonth[] = {
        31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 
        30, 31
    };
    /**
     * The year, month (zero-based), day (one-based) and time fields mirror the combos and are what
     * getCalendarValues reads.
     */
    private int year;
    /**
     * Year range shown by yearCombo: firstYear is the item at index 0 and lastYear is exclusive,
     * so a year maps to index year - firstYear.
     */
    private int firstYear;
    private int lastYear;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    // Suppresses action handling while the combos are filled or set programmatically
    private boolean updating;
    /**
     * Mirrors the last value passed to setEnabled; getEnabled reads it.
     */
    private boolean enabled;
    /**
     * Old value sent with the next property change; null until the first user change.
     */
    private Calendar oldCalendarValues;
    private PropertyChangeSupport changeSupport;

    public JZGSimpleCalendarControl()
    {
        this(1);
    }

    public JZGSimpleCalendarControl(Calendar cal)
    {
        this(cal, 1);
    }

    public JZGSimpleCalendarControl(int yearsBefore)
    {
        this(Calendar.getInstance(), yearsBefore);
    }

    /**
     * Order matters: the combos must exist and be laid out before initValues fills them, and
     * listeners are added last so the initial filling does not reach actionPerformed.
     */
    public JZGSimpleCalendarControl(Calendar cal, int yearsBefore)
    {
        enabled = true;
        changeSupport = new PropertyChangeSupport(this);
        createComponents();
        layoutComponents();
        initValues(cal, yearsBefore);
        addListeners();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        changeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        changeSupport.removePropertyChangeListener(l);
    }

    private void createComponents()
    {
        yearCombo = new DesignerComboBox();
        monthCombo = new DesignerComboBox();
        dayCombo = new DesignerComboBox();
        hoursCombo = new DesignerComboBox();
        minutesCombo = new DesignerComboBox();
        secondsCombo = new DesignerComboBox();
        yearLabel = new TextLabel(IAResourceBundle.getValue("Designer.Customizer.year"));
        monthLabel = new TextLabel(IAResourceBundle.getValue("Designer.Customizer.month"));
        dayLabel = new TextLabel(IAResourceBundle.getValue("Designer.Customizer.day"));
        hoursLabel = new TextLabel(IAResourceBundle.getValue("Designer.Customizer.hours"));
        minutesLabel = new TextLabel(IAResourceBundle.getValue("Designer.Customizer.minutes"));
        secondsLabel = new TextLabel(IAResourceBundle.getValue("Designer.Customizer.seconds"));
    }

    /**
     * Three-column grid: year, month and day labels over their combos, then hours, minutes and
     * seconds labels over theirs, with a small top inset separating the two groups and a left
     * inset between columns.
     */
    private void layoutComponents()
    {
        int y = 0;
        add(yearLabel, 0, y, 1, 1, 0, new Insets(0, 0, 0, 0), 13, 0.0D, 0.0D);
        add(monthLabel, 1, y, 1, 1, 0, new Insets(0, 5, 0, 0), 13, 0.0D, 0.0D);
        add(dayLabel, 2, y, 0, 1, 0, new Insets(0, 5, 0, 0), 13, 0.0D, 0.0D);
        y++;
        add(yearCombo, 0, y, 1, 1, 2, new Insets(0, 0, 0, 0), 13, 0.0D, 0.0D);
        add(monthCombo, 1, y, 1, 1, 2, new Insets(0, 5, 0, 0), 13, 0.0D, 0.0D);
        add(dayCombo, 2, y, 0, 1, 2, new Insets(0, 5, 0, 0), 13, 0.0D, 0.0D);
        y++;
        add(hoursLabel, 0, y, 1, 1, 0, new Insets(3, 0, 0, 0), 13, 0.0D, 0.0D);
        add(minutesLabel, 1, y, 1, 1, 0, new Insets(3, 5, 0, 0), 13, 0.0D, 0.0D);
        add(secondsLabel, 2, y, 0, 1, 0, new Insets(3, 5, 0, 0), 13, 0.0D, 0.0D);
        y++;
        add(hoursCombo, 0, y, 1, 1, 2, new Insets(0, 0, 0, 0), 13, 0.0D, 0.0D);
        add(minutesCombo, 1, y, 1, 1, 2, new Insets(0, 5, 0, 0), 13, 0.0D, 0.0D);
        add(secondsCombo, 2, y, 0, 1, 2, new Insets(0, 5, 0, 0), 13, 0.0D, 0.0D);
        setFont(font);
        MirebexComponentUtil.applyDefaults(this);
    }

    /**
     * Accepts only a Calendar; anything else, null included, fails the instanceof test and throws
     * IllegalArgumentException.
     */
    public void setObject(Object obj)
    {
        if(!(obj instanceof Calendar))
        {
            throw new IllegalArgumentException("JZGSimpleCalendarControl only accepts Calendar objects");
        } else
        {
            setCalendarValues((Calendar)obj);
            return;
        }
    }

    /**
     * Reads fields through Calendar constants (1 YEAR, 2 MONTH, 5 DAY_OF_MONTH, 11 HOUR_OF_DAY, 12
     * MINUTE, 13 SECOND), then fills the fixed lists with two-digit labels so each index equals
     * its value, except months, shown 01-12 at indexes 0-11.
     */
    private void initValues(Calendar cal, int yearsBefore)
    {
        year = cal.get(1);
        month = cal.get(2);
        day = cal.get(5);
        hour = cal.get(11);
        minute = cal.get(12);
        second = cal.get(13);
        for(int i = 1; i < 13; i++)
            monthCombo.addItem((i >= 10 ? "" : "0") + i);

        for(int i = 0; i < 24; i++)
            hoursCombo.addItem((i >= 10 ? "" : "0") + i);

        for(int i = 0; i < 60; i++)
        {
            minutesCombo.addItem((i >= 10 ? "" : "0") + i);
            secondsCombo.addItem((i >= 10 ? "" : "0") + i);
        }

        // Ten years are shown: with current year Y and yearsBefore 1, firstYear is Y-1 and
        // lastYear Y+9, giving items Y-1 to Y+8. populateDays relies on the year field set above
        // for its leap test.
        populateYears(cal.get(1) - yearsBefore, cal.get(1) + 10 - yearsBefore, year);
        populateDays(cal.get(2), day);
        monthCombo.selectItem((month + 1 >= 10 ? "" : "0") + (month + 1));
        hoursCombo.selectItem((hour >= 10 ? "" : "0") + hour);
        minutesCombo.selectItem((minute >= 10 ? "" : "0") + minute);
        secondsCombo.selectItem((second >= 10 ? "" : "0") + second);
    }

    /**
     * Refills yearCombo with firstYear up to lastYear - 1 and records the bounds used for index
     * arithmetic; equal bounds give an empty list and lastYear below firstYear throws. The flag is
     * cleared before the final selection, so callers that need silence restore it themselves.
     */
    private void populateYears(int firstYear, int lastYear, int selectYear)
    {
        if(lastYear < firstYear)
            throw new IllegalArgumentException("" + lastYear + " < " + firstYear);
        this.firstYear = firstYear;
        this.lastYear = lastYear;
        updating = true;
        yearCombo.removeAllItems();
        for(int i = firstYear; i < lastYear; i++)
            yearCombo.addItem(i + "");

        updating = false;
        yearCombo.selectItem(selectYear + "");
    }

    /**
     * Rebuilds the day list for a zero-based month using the year field, so year must be set
     * before calling. Leap years follow the Gregorian rule (divisible by 400, or by 4 and not by
     * 100) and only change February.
     */
    private void populateDays(int month, int selectDay)
    {
        if(month < 0 || month > 11)
            throw new IllegalArgumentException("Illegal month: " + month);
        updating = true;
        dayCombo.removeAllItems();
        boolean leapYear = false;
        if((year % 400 == 0 || year % 4 == 0 && year % 100 != 0) && month == 1)
            leapYear = true;
        // One extra slot holds a trailing empty item: for February in a leap year 28 + 1 + 1 = 30
        // gives items 01-29 and then the empty one.
        int numDays = daysInMonth[month] + 1 + (!leapYear ? 0 : 1);
        for(int i = 1; i <= numDays; i++)
            if(i == numDays)
                dayCombo.addItem("");
            else
                dayCombo.addItem((i >= 10 ? "" : "0") + i);

        // A day below the item count (29 of 30 items) is selected with the listener muted. One
        // that does not fit, such as 31 for April, whose 31 items end in the blank, resets day to
        // 1 and selects index 0 with the flag cleared.
        if(selectDay > 0)
        {
            if(selectDay < dayCombo.getItemCount())
                dayCombo.selectItem((selectDay >= 10 ? "" : "0") + selectDay);
            else
            {
                day = 1;
                updating = false;
                dayCombo.setSelectedIndex(0);
            }
        } else
        {
            updating = false;
            dayCombo.setSelectedIndex(0);
        }
        updating = false;
    }

    @Override
    public void setEnabled(boolean e)
    {
        enabled = e;
        yearCombo.setEnabled(e);
        monthCombo.setEnabled(e);
        dayCombo.setEnabled(e);
        hoursCombo.setEnabled(e);
        minutesCombo.setEnabled(e);
        secondsCombo.setEnabled(e);
    }

    public boolean getEnabled()
    {
        return enabled;
    }

    private void addListeners()
    {
        yearCombo.addActionListener(this);
        monthCombo.addActionListener(this);
        dayCombo.addActionListener(this);
        hoursCombo.addActionListener(this);
        minutesCombo.addActionListener(this);
        secondsCombo.addActionListener(this);
    }

    /**
     * Turns the changed combo's selected index into its field, then fires calendarValues with the
     * stored old value and a fresh Calendar, and keeps that Calendar as the next old value;
     * ignored while updating is set.
     */
    public void actionPerformed(ActionEvent e)
    {
        if(updating)
            return;
        System.err.print("ACTION: ");
        Object target = e.getSource();
        if(target == yearCombo)
        {
            // Index plus firstYear gives the year; the day list is rebuilt because February's
            // length depends on it, keeping the current day when it still fits.
            year = yearCombo.getSelectedIndex() + firstYear;
            populateDays(month, day);
            changeSupport.firePropertyChange("calendarValues", oldCalendarValues, getCalendarValues());
            oldCalendarValues = getCalendarValues();
            System.err.println("   target==yearCombo: " + year);
        } else
        if(target == monthCombo)
        {
            // The index is the zero-based Calendar month, which also drives the rebuilt day count.
            month = monthCombo.getSelectedIndex();
            populateDays(month, day);
            changeSupport.firePropertyChange("calendarValues", oldCalendarValues, getCalendarValues());
            oldCalendarValues = getCalendarValues();
            System.err.println("   target==monthCombo: " + month);
        } else
        if(target == dayCombo)
        {
            // The trailing blank item is not a day; choosing it re-selects the previous day at
            // index day - 1 instead of changing day.
            if(dayCombo.getSelectedIndex() == dayCombo.getItemCount() - 1)
            {
                dayCombo.setSelectedIndex(day - 1);
                return;
            }
            day = dayCombo.getSelectedIndex() + 1;
            changeSupport.firePropertyChange("calendarValues", oldCalendarValues, getCalendarValues());
            oldCalendarValues = getCalendarValues();
            System.err.println("   target==dayCombo: " + day);
        } else
        if(target == hoursCombo)
        {
            // Hour, minute and second lists start at 00, so the selected index is the value.
            hour = hoursCombo.getSelectedIndex();
            changeSupport.firePropertyChange("calendarValues", oldCalendarValues, getCalendarValues());
            oldCalendarValues = getCalendarValues();
            System.err.println("   target==hoursCombo: " + hour);
        } else
        if(target == minutesCombo)
        {
            minute = minutesCombo.getSelectedIndex();
            changeSupport.firePropertyChange("calendarValues", oldCalendarValues, getCalendarValues());
            oldCalendarValues = getCalendarValues();
            System.err.println("   target==minutesCombo: " + minute);
        } else
        if(target == secondsCombo)
        {
            second = secondsCombo.getSelectedIndex();
            changeSupport.firePropertyChange("calendarValues", oldCalendarValues, getCalendarValues());
            oldCalendarValues = getCalendarValues();
            System.err.println("   target==secondsCombo: " + second);
        }
    }

    /**
     * Sets each combo from cal with the listener muted. The year is set before the day list is
     * rebuilt so the leap test sees it, and updating is set again afterwards because populateDays
     * clears it before the final day selection.
     */
    public void setCalendarValues(Calendar cal)
    {
        updating = true;
        setSelectedSecond(cal.get(13));
        setSelectedMinute(cal.get(12));
        setSelectedHour(cal.get(11));
        setSelectedYear(cal.get(1));
        setSelectedMonth(cal.get(2));
        populateDays(cal.get(2), cal.get(5));
        updating = true;
        setSelectedDay(cal.get(5));
        updating = false;
    }

    /**
     * Treats c as milliseconds since the epoch, read in the default time zone and locale of
     * Calendar.getInstance.
     */
    public void setCalendarValues(long c)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(c));
        setCalendarValues(cal);
    }

    /**
     * Builds a new Calendar from the stored fields and zeroes field 14 (MILLISECOND) so the result
     * does not carry the current time's milliseconds.
     */
    public Calendar getCalendarValues()
    {
        Calendar cNew = Calendar.getInstance();
        cNew.set(year, month, day, hour, minute, second);
        cNew.set(14, 0);
        return cNew;
    }

    /**
     * A year outside [firstYear, lastYear) widens the range to include it: range F to F+10 with
     * year F+12 becomes F to F+13, and F+12 is selected at index 12. The updating flag is saved
     * and restored because populateYears clears it.
     */
    public void setSelectedYear(int year)
    {
        this.year = year;
        if(year < firstYear || year >= lastYear)
        {
            boolean wasUpdating = updating;
            populateYears(Math.min(year, firstYear), Math.max(year + 1, lastYear), year);
            updating = wasUpdating;
        }
        yearCombo.setSelectedIndex(year - firstYear);
    }

    public int getSelectedYear()
    {
        return year;
    }

    /**
     * The zero-based month is used directly as the index; the day list is not rebuilt here.
     */
    public void setSelectedMonth(int month)
    {
        this.month = month;
        monthCombo.setSelectedIndex(month);
    }

    public int getSelectedMonth()
    {
        return month;
    }

    /**
     * day is one-based, hence index day - 1.
     */
    public void setSelectedDay(int day)
    {
        this.day = day;
        dayCombo.setSelectedIndex(day - 1);
    }

    public int getSelectedDay()
    {
        return day;
    }

    public void setSelectedHour(int hour)
    {
        this.hour = hour;
        hoursCombo.setSelectedIndex(hour);
    }

    public int getSelectedHour()
    {
        return hour;
    }

    public void setSelectedMinute(int minute)
    {
        this.minute = minute;
        minutesCombo.setSelectedIndex(minute);
    }

    public int getSelectedMinute()
    {
        return minute;
    }

    public void setSelectedSecond(int second)
    {
        this.second = second;
        secondsCombo.setSelectedIndex(second);
    }

    public int getSelectedSecond()
    {
        return second;
    }

    /**
     * Shared plain font, style 0, built from FontSettings values and applied to the panel in
     * layoutComponents.
     */
    static 
    {
        font = new Font(FontSettings.fallbackFont.getFontName(), 0, FontSettings.fontSizeNine);
    }
}
