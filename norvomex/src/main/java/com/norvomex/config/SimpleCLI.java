package com.norvomex.config;

import com.norvomex.logging.Log;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads command line options such as "--config NAME" or "-u UUID". An option is its name after one
 * or two dashes; an option that has a value takes the argument after it.
 */
public class SimpleCLI {

    private final Set<String> givenOptions = new HashSet<>();
    private final Map<String, String> optionValues = new HashMap<>();

    /**
     * @param args the program's arguments
     * @param argNameToHasValue the known option names, each mapped to whether it takes a value
     */
    public SimpleCLI(String[] args, Map<String, Boolean> argNameToHasValue) {
        for (int i = 0; i < args.length; i++) {
            String name = args[i].replaceFirst("^--?", "");
            if (name.equals(args[i]) || !argNameToHasValue.containsKey(name)) {
                Log.logErr("Ignoring unknown argument " + args[i]);
                continue;
            }
            givenOptions.add(name);
            if (argNameToHasValue.get(name) && i + 1 < args.length) {
                optionValues.put(name, args[++i]);
            }
        }
    }

    /**
     * @return the value given for the option, null when it was not given
     */
    public String getOptionValue(String name) {
        return optionValues.get(name);
    }

    /**
     * @return whether the option was given
     */
    public boolean getOptionGiven(String name) {
        return givenOptions.contains(name);
    }
}
