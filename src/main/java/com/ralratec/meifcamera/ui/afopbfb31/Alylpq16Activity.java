/*
 * Activity that only sets its layout in onCreate. The other methods keep no state and share no
 * fields: some print "Hello", some count a loop with an empty body, some compare clock readings,
 * and some throw.
 */
package com.ralratec.meifcamera.ui.afopbfb31;

import android.app.Activity;
import android.os.Bundle;

import com.ralratec.meifcamera.R;

public class Alylpq16Activity extends Activity {

    void idleLoop() {
        // Runs ten empty passes, index 0 through 9; nothing is stored or returned.
        for (int index = 0; index < 10; index++);
    }

    public static void printGreeting(String[] args) {
        System.out.println("Hello");
    }

    void idleLoop2() {
        for (int index = 0; index < 10; index++);
    }

    public static void printHelloOnce(String[] args) {
        System.out.println("Hello");
    }

    // 时间判断
    void checkClockOrder() {
        // The clock is read again in each comparison; e.g. with time1 at 1000, a second reading of
        // 1001 and a third of 1001, neither the less-than nor the equal test passes, so the
        // forward message prints.
        long time1 = System.currentTimeMillis();

        // This branch can only print if the system clock was set back between reads, since
        // currentTimeMillis follows wall time.
        if (System.currentTimeMillis() < time1)
            System.out.println("Time travelling, woo hoo!");
        else if (System.currentTimeMillis() == time1)
            System.out.println("Time stood still!");
        else
            System.out.println("Ok, time still moving forward");
    }

    // 异常处理
    void throwFailure2() {
        try {
            // The checked exception is caught at once and rethrown inside a RuntimeException, so
            // every call ends by throwing with "Failed" as the cause's message and callers need no
            // throws clause.
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    public static void printHello(String[] args) {
        System.out.println("Hello");
    }

    // 时间判断
    void checkClockOrder2() {
        long time1 = System.currentTimeMillis();

        if (System.currentTimeMillis() < time1)
            System.out.println("Time travelling, woo hoo!");
        else if (System.currentTimeMillis() == time1)
            System.out.println("Time stood still!");
        else
            System.out.println("Ok, time still moving forward");
    }

    // 异常处理
    void throwFailure() {
        try {
            throw new Exception("Failed");
        } catch (Exception cause) {
            throw new RuntimeException(cause);
        }
    }

    public static void printHelloTwice(String[] args) {
        System.out.println("Hello");
    }

    // 时间判断
    void checkClockOrder3() {
        long time1 = System.currentTimeMillis();

        if (System.currentTimeMillis() < time1)
            System.out.println("Time travelling, woo hoo!");
        else if (System.currentTimeMillis() == time1)
            System.out.println("Time stood still!");
        else
            System.out.println("Ok, time still moving forward");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout._com_ralratec_meifcamera_ui_afopbfb31_activity_alylpq16);
    }
}
