#!/bin/bash
# Flattens deps/android-roots.txt into the LOCKED block of pom.xml, Gradle-style:
# highest requested version wins, type (aar/jar) taken from each artifact's own pom <packaging>,
# every entry declared with wildcard exclusions so Maven resolves exactly this list.
# Needed because AndroidX/Material poms (a) use strict ranges like [1.8.0] that Maven cannot
# reconcile, (b) reference AARs without <type>aar</type>, (c) Maven's nearest-wins downgrades.
set -euo pipefail
cd "$(dirname "$0")/.."
W=target/lock; mkdir -p $W; grep -vhE '^\s*(#|$)' deps/pins.txt > $W/pins 2>/dev/null || : > $W/pins
REPO=$(mvn -B -q ${MVN_ARGS:-} -Dstyle.color=never help:evaluate -Dexpression=settings.localRepository -DforceStdout | sed "s/\x1b\[[0-9;]*m//g")
vmax() { grep -E '^[0-9]' | sed -E 's/-(alpha|beta|rc|dev)/~\1/' | sort -V | tail -1 | sed 's/~/-/'; }
for i in $(seq 1 40); do
  { echo '<project xmlns="http://maven.apache.org/POM/4.0.0"><modelVersion>4.0.0</modelVersion>'
    echo '<groupId>lock</groupId><artifactId>lock</artifactId><version>0</version><dependencyManagement><dependencies>'
    while IFS=: read -r g a v; do for t in jar aar; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type></dependency>"; done; done < $W/pins
    echo '</dependencies></dependencyManagement><dependencies>'
    grep -vE '^\s*(#|$)' deps/android-roots.txt | while IFS=: read -r g a v; do
      echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>pom</type></dependency>"; done
    echo '</dependencies></project>'; } > $W/pom.xml
  if ! mvn -B -q ${MVN_ARGS:-} -f $W/pom.xml org.apache.maven.plugins:maven-dependency-plugin:3.8.1:tree -Dverbose -DoutputFile=tree.txt > $W/mvn.log; then
    # strict-range conflict ([1.7.0] vs [1.8.0]): pin that artifact to the highest version named, retry
    # a strict range that names a version the registry lacks: pin it to the version of the same group given in the roots
    if n=$(grep -oP 'No versions available for \K[^ ]+(?= within specified range)' $W/mvn.log); then
      ga=$(echo "$n" | cut -d: -f1,2); v=$(grep -h "^$(echo $ga | cut -d: -f1):" deps/android-roots.txt | cut -d: -f3 | vmax)
      grep -v "^$ga:" $W/pins > $W/pins.tmp || true; echo "$ga:$v" >> $W/pins.tmp; mv $W/pins.tmp $W/pins
      echo "lock: unavailable range on $ga -> pin $v"; continue
    fi
    c=$(grep -oP 'Could not resolve version conflict among \[\K.*(?=\] -> \[Help)' $W/mvn.log) || { cat $W/mvn.log; exit 1; }
    ga=$(echo "$c" | sed 's/, \([a-z]\)/\n\1/g' | sed 's/.* -> //' | head -1 | cut -d: -f1,2)
    v=$( { echo "$c" | grep -oE "$ga:[a-z]+:\[?[0-9][^],]*" | sed 's/.*://; s/\[//'; grep -h "^$ga:" $W/pins deps/android-roots.txt | cut -d: -f3 || true; } | vmax)
    grep -v "^$ga:" $W/pins > $W/pins.tmp || true; echo "$ga:$v" >> $W/pins.tmp; mv $W/pins.tmp $W/pins
    echo "lock: range conflict on $ga -> pin $v"; continue
  fi
  # every g:a with every version mentioned anywhere in the verbose tree -> highest
  grep -oE '[A-Za-z0-9_.-]+:[A-Za-z0-9_.-]+:(jar|aar|pom|bundle)(:[A-Za-z0-9_.-]+)?:[^: ]+:[a-z]+( - omitted for conflict with [^)]+|.*managed from [^;)]+)?' $W/tree.txt \
   | sed -E 's/^([^:]+):([^:]+):[^:]+(:[A-Za-z0-9_.-]+)?:([^: ]+):[a-z]+/\1:\2 \4/; s/ - omitted for conflict with / /; s/ \(?version managed from / /; s/[][]//g; s/,.*//' \
   | awk '{for(k=2;k<=NF;k++) print $1, $k}' | sort -u > $W/mentions
  : > $W/pins.new
  for ga in $(cut -d' ' -f1 $W/mentions | sort -u); do
    echo "$ga:$(grep "^$ga " $W/mentions | cut -d' ' -f2 | vmax)" >> $W/pins.new; done
  if cmp -s $W/pins $W/pins.new; then break; fi
  mv $W/pins.new $W/pins; echo "lock: pass $i, $(wc -l < $W/pins) artifacts"
done
# final list: non-omitted nodes of the last tree, typed by their pom's packaging
tail -n +2 $W/tree.txt | grep -v 'omitted for' | grep -oE '[A-Za-z0-9_.-]+:[A-Za-z0-9_.-]+:[a-z]+:[^: ]+:[a-z]+' | cut -d: -f1,2,4 | sort -u | while IFS=: read -r g a v; do
  p=$(grep -m1 -oP '(?<=<packaging>)[^<]+' "$REPO/${g//.//}/$a/$v/$a-$v.pom" || echo jar)
  case $p in aar) t=aar;; pom) continue;; *) t=jar;; esac
  echo "    <dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
done > $W/locked.xml
awk -v f=$W/locked.xml '/<!-- BEGIN LOCKED/{print; while((getline l < f)>0) print l; skip=1; next} /<!-- END LOCKED/{skip=0} !skip' pom.xml > $W/pom.new && mv $W/pom.new pom.xml
echo "lock: $(wc -l < $W/locked.xml) artifacts written to pom.xml ($(grep -c '<type>aar' $W/locked.xml) aar)"
