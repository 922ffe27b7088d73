package com.quararix.android.apps.pokercalculator.model.calc;

/**
 * Class represents two dimension matrix
 *
 */
public class Matrix {

    // Columns values
    private int[][] codes;

    // Columns count
    private int columnCount;

    // Rows count
    private int rowsCount;

    /**
     * Constructor
     *
     * @param codes
     * @param columnCount
     * @param rowsCount
     */
    public Matrix(int[][] codes, int columnCount, int rowsCount) {
        // The counts are stored apart from the array lengths of codes, and nothing checks that
        // they agree.
        this.codes = codes;
        this.columnCount = columnCount;
        this.rowsCount = rowsCount;
    }

    public int[][] getCodes() {
        return codes;
    }

    public int getColumnCount() {
        return columnCount;
    }

    /**
     * Return element for specified coords
     *
     * @param rowIndex
     * @param columnIndex
     * @return
     */
    public int getElement(int rowIndex, int columnIndex) {
        // Indexed row first. Out-of-range indices throw ArrayIndexOutOfBoundsException from the
        // array, whatever rowsCount and columnCount say.
        return codes[rowIndex][columnIndex];
    }

    public int getRowsCount() {
        return rowsCount;
    }
}
