/*
 * Declares an empty class with no members or behavior.
 */
package com.valtenix.repo;

public class RepoService {
}
