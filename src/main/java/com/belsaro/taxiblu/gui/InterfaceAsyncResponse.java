/*
 * Callback contract letting a background task return a result string to its activity.
 */
package com.belsaro.taxiblu.gui;

/**
 * Interface for passing data between Activity and AsyncTask
 */
public interface InterfaceAsyncResponse {
    void taskFinished(String output);
    void secondTaskFinished(String output);
}
