/*
 * Plain holder for a dump's code and name, with no behaviour of its own.
 */
package models;

/** A dump of the user's branch. */
public class Dump {
    public String dumpCode, dumpName;
}
