#!/usr/bin/env python3
"""Dev helper (not run by the build): compiles, and moves each file of src/main/java that fails into the pom's
NOT YET BUILT list, until the rest compiles. `--try FILE...` first takes those files out of the list again."""
import re, subprocess, sys
POM = "pom.xml"
BEGIN, END = "<!-- BEGIN NOT YET BUILT -->", "<!-- END NOT YET BUILT -->"
ERR = re.compile(r"^\[ERROR\] (?:file://)?/[^ ]*?/target/src-build/([^: ]+\.(?:kt|java))[:\[]")

def read():
    s = open(POM).read()
    block = s[s.index(BEGIN) + len(BEGIN):s.index(END)]
    return s, re.findall(r"<exclude>([^<]+)</exclude>", block)

def write(excl):
    s, _ = read()
    indent = "\n                    "
    body = "".join(indent + "<exclude>" + e + "</exclude>" for e in sorted(set(excl)))
    s = s[:s.index(BEGIN) + len(BEGIN)] + body + indent + s[s.index(END):]
    open(POM, "w").write(s)

args = sys.argv[1:]
if args and args[0] == "--try":
    _, excl = read()
    write([e for e in excl if e not in {a.replace("src/main/java/", "") for a in args[1:]}])
for i in range(60):
    out = subprocess.run(["mvn", "-B", "-o", "compile"], capture_output=True, text=True).stdout
    if "BUILD SUCCESS" in out:
        print("compiles; %d files out" % len(read()[1])); break
    bad = {m.group(1) for l in out.splitlines() for m in [ERR.match(l)] if m}
    if not bad:
        print(out[-3000:]); sys.exit(1)
    _, excl = read()
    write(excl + sorted(bad))
    print("pass %d: %d more out" % (i + 1, len(bad)), flush=True)
