// Stand-in for Fragmentation's ExtraTransaction (extra options for one transaction); no option is used.
package me.yokeyword.fragmentation;

public class ExtraTransaction {
}
