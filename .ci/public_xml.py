#!/usr/bin/env python3
"""Writes src/main/res/values/public.xml: every resource that src/main/res defines, with the number R.java gives it."""
import os, re, xml.etree.ElementTree as ET

os.chdir(os.path.join(os.path.dirname(__file__), ".."))
ids, kind = {}, None
for line in open("src/main/java/org/norvotor/R.java", encoding="utf-8"):
	m = re.search(r"class (\w+) \{", line)
	if m:
		kind = m.group(1)
	m = re.search(r"int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+);", line)
	if m:
		ids[(kind, m.group(1))] = m.group(2)

found = set()
for folder in os.listdir("src/main/res"):
	path = os.path.join("src/main/res", folder)
	kind = folder.split("-")[0]
	for name in os.listdir(path):
		if kind != "values":
			found.add((kind, name.split(".")[0]))
			continue
		if name == "public.xml":
			continue
		for e in ET.parse(os.path.join(path, name)).getroot().iter():
			tag = {"string-array": "array", "integer-array": "array"}.get(e.tag, e.tag)
			if tag == "item" and e.get("type"):
				tag = e.get("type")
			if tag in ("string", "color", "dimen", "array", "style", "attr", "id", "drawable", "integer", "bool") and e.get("name"):
				found.add((tag, e.get("name").replace(".", "_")))

lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
for kind, name in sorted(found):
	if (kind, name) not in ids:
		raise SystemExit("not in R.java: %s/%s" % (kind, name))
	lines.append('\t<public type="%s" name="%s" id="%s"/>' % (kind, name, ids[(kind, name)]))
lines.append("</resources>")
open("src/main/res/values/public.xml", "w").write("\n".join(lines) + "\n")
