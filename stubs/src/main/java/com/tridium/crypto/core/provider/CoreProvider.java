// Stand-in for the crypto core library's provider view: a JCA provider, its services grouped by
// type into sections, each entry an algorithm and the class that implements it.
package com.tridium.crypto.core.provider;

import java.security.Provider;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CoreProvider implements IProvider
{
  public CoreProvider(Provider provider) { this.provider = provider; }

  public String getName() { return provider.getName(); }
  public String getVersion() { return provider.getVersionStr(); }
  public String getDescription() { return provider.getInfo(); }

  public Enumeration<? extends IProviderSection> sections()
  {
    Map<String, Section> sections = new TreeMap<>();
    for (Provider.Service s : provider.getServices())
      sections.computeIfAbsent(s.getType(), Section::new).entries.add(new Entry(s.getAlgorithm(), s.getClassName()));
    return Collections.enumeration(sections.values());
  }

  private static class Section implements IProviderSection
  {
    Section(String name) { this.name = name; }
    public String getName() { return name; }
    public Enumeration<? extends IProviderEntry> entries() { return Collections.enumeration(entries); }
    private final String name;
    private final List<Entry> entries = new ArrayList<>();
  }

  private static class Entry implements IProviderEntry
  {
    Entry(String key, String value) { this.key = key; this.value = value; }
    public String getKey() { return key; }
    public String getValue() { return value; }
    private final String key;
    private final String value;
  }

  private final Provider provider;
}
