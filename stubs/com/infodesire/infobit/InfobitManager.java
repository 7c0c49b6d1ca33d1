/*
 * Stand-in for the infobit content repository's manager: keeps each infobit as a file
 * below the folder named by the system property "infobit.root" (default: stubs/infobits).
 */
package com.infodesire.infobit;

import com.infodesire.infobit.data.Infobit;
import com.infodesire.infobit.data.PrimitiveContent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class InfobitManager {
    private final Path root = Paths.get(System.getProperty("infobit.root", "stubs/infobits")).toAbsolutePath().normalize();

    public Infobit getInfobit(String path) throws InfobitException, InfobitSecurityException {
        Path file = root.resolve(path).normalize();
        if (!file.startsWith(root)) {
            throw new InfobitSecurityException("path leaves the repository: " + path);
        }
        try {
            return new Infobit(new PrimitiveContent(Files.readAllBytes(file)));
        } catch (IOException ex) {
            throw new InfobitException("no infobit at " + path + ": " + ex);
        }
    }

    public String getString(PrimitiveContent content) {
        return new String(content.getData(), StandardCharsets.UTF_8);
    }
}
