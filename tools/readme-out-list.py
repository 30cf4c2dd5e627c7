#!/usr/bin/env python3
"""Dev helper: rewrites the README's closing list of files left out of the build from the pom's NOT YET BUILT list.
A reason given in tools/out-reasons.txt (lines `path-or-folder/ <TAB> reason`) wins over the default."""
import re
pom = open("pom.xml").read()
out = re.findall(r"<exclude>([^<]+)</exclude>", pom[pom.index("BEGIN NOT YET BUILT"):pom.index("END NOT YET BUILT")])
reasons = []
try:
    for l in open("tools/out-reasons.txt"):
        if "\t" in l and not l.startswith("#"):
            k, v = l.rstrip("\n").split("\t", 1); reasons.append((k, v))
except FileNotFoundError:
    pass
default = "not built yet: its gaps (missing classes, members or resources, renamed library calls) are still open"
lines = []
for f in sorted(out):
    r = next((v for k, v in reasons if f == k or (k.endswith("/") and f.startswith(k))), default)
    lines.append("- `src/main/java/%s`: %s" % (f, r))
readme = open("README.md").read()
head = readme[:readme.index("<!-- OUT OF BUILD -->") + len("<!-- OUT OF BUILD -->")]
open("README.md", "w").write(head + "\n" + "\n".join(lines) + "\n")
