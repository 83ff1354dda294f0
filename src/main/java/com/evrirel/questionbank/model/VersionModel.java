/*
 * Pairs a licence id with a version string, set by the constructor.
 */
package com.evrirel.questionbank.model;

public class VersionModel
{
    public int licenceId;
    public String version;

    public VersionModel(int licenceId, String version)
    {
        this.licenceId = licenceId;
        this.version = version;
    }

    @Override
    public String toString()
    {
        // For licence 3 and version "v" this gives {licenceId=3, version='v'}, and a null version
        // prints as 'null'.
        return "{" +
                "licenceId=" + licenceId + ", " +
                "version='" + version + "'" +
                '}';
    }
}
