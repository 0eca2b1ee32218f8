package com.valtenix.model.api;

/**
 * Id of the truth-or-dare just created.
 */
public class CreateTrueOrDareResult {
    private int id;

    public int getId() {
        return id;
    }
}
