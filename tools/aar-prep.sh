#!/usr/bin/env bash
# Makes the AAR dependencies of a plain-Maven Android build usable:
#  - unpacks every AAR (Maven's resolution order) into target/aars/<name>/
#  - extracts classes.jar (+ libs/*.jar) into target/classes (main-scope AARs)
#    or target/test-classes (test-only AARs such as androidx.test:monitor), and
#    renames android.support.* references to AndroidX (Jetify.java + jetify.map)
#  - runs aapt (v1) once over app res + all AAR res dirs: the app's R.java,
#    R.txt of all symbols and a resource APK (for Robolectric)
#  - writes a slim R.java for every AAR package from the AAR's own R.txt,
#    with the IDs aapt assigned (what AGP does; --extra-packages would write
#    a full copy of all symbols per package: 2 MB of source each)
#  - writes kotlinx.android.synthetic.* properties for the app layouts (kae-synthetic.sh)
#  - writes com/android/tools/test_config.properties for Robolectric
# Called by exec-maven-plugin at generate-sources; inputs come from two
# dependency:build-classpath executions (aar-main.txt, aar-all.txt).
# Usage: aar-prep.sh <basedir> <build-dir> <app-package> <framework-res.apk> ["<extra R packages>"]
set -euo pipefail
base=$1 out=$2 pkg=$3 fw=$4 extra=${5:-}
aars=$out/aars gen=$out/generated-sources/aapt syms=$out/aapt-symbols
# target/aars/*/.unpacked say the classes are extracted; not so if target/classes went away
[ -f "$out/classes/.aar-prep" ] || rm -rf "$aars"
rm -rf "$out/assets"
mkdir -p "$aars" "$out/classes" "$out/test-classes/com/android/tools" "$out/assets"

IFS=: read -r -a main <<<"$(cat "$out/aar-main.txt")"
IFS=: read -r -a all <<<"$(cat "$out/aar-all.txt")"
declare -A is_main=()
for a in "${main[@]}"; do is_main[$a]=1; done

rm -rf "$gen" "$syms" && mkdir -p "$gen" "$syms/lib"
res_args=() unpacked=0
for aar in "${all[@]}"; do
  [ -n "$aar" ] || continue
  d=$aars/$(basename "$aar" .aar)
  if [ ! -f "$d/.unpacked" ] || [ "$aar" -nt "$d/.unpacked" ]; then
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    # aapt v1 fix-ups of AAR resources written for aapt2:
    #  - <attr name="android:x" format=".."/> in a styleable re-declares a framework
    #    attr for aapt v1 ("already defined"); aapt2 ignores the format
    #  - "@id/x" pointing at an id declared further down (aapt2 allows it): use "@+id/x"
    #  - <id name="x"/> is aapt2-only shorthand for <item type="id" name="x"/>
    if [ -d "$d/res" ]; then
      find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
        -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
        -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' \
        -e 's/<id name=/<item type="id" name=/g' {} +
      find "$d/res" -name '*.xml' ! -path '*/values*/*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
    dest=$out/test-classes; [ -n "${is_main[$aar]:-}" ] && dest=$out/classes
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -d "$dest"
    done
    touch "$d/.unpacked"
    unpacked=1
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res_args+=(-S "$d/res"); fi
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$out/assets/"; fi
  p=$(sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)
  if [ -n "$p" ] && [ "$p" != "$pkg" ] && [ -s "$d/R.txt" ]; then
    cat "$d/R.txt" >>"$syms/lib/$p"
  fi
done

# Pre-AndroidX libraries (arouter-api 1.5.2) still call android.support.* classes:
# rename them to their AndroidX names in the extracted class files, as Jetifier would.
if [ "$unpacked" = 1 ]; then
  java "$(dirname "$0")/Jetify.java" "$(dirname "$0")/jetify.map" "$out/classes" "$out/test-classes"
fi

# The same for annotation processors copied to target/processors (arouter-compiler
# looks up android.support.v4.app.Fragment: must become androidx.fragment.app.Fragment).
for jar in "$out"/processors/*.jar; do
  [ -e "$jar" ] || continue
  case $jar in *-jetified.jar) continue ;; esac
  j2=${jar%.jar}-jetified.jar
  [ "$j2" -nt "$jar" ] || java "$(dirname "$0")/Jetify.java" "$(dirname "$0")/jetify.map" --jar "$jar" "$j2"
done

# Assets: the AARs' (copied above), then the app's on top.
if [ -d "$base/src/main/assets" ]; then cp -r "$base/src/main/assets/." "$out/assets/"; fi
asset_args=(); if [ -n "$(ls -A "$out/assets")" ]; then asset_args=(-A "$out/assets"); fi

# First -S wins (app res); the AAR res dirs follow in Maven's dependency order.
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${asset_args[@]}" \
  -I "$fw" -J "$gen" --output-text-symbols "$syms" \
  -F "$out/resources.ap_"

# Slim R per library package: its R.txt symbols, values from the app's R.txt.
for f in "$syms"/lib/*; do
  [ -e "$f" ] || continue
  p=$(basename "$f")
  mkdir -p "$gen/${p//.//}"
  sort -u "$f" | awk -v pkg="$p" '
    FNR == NR { k = $2 " " $3; t[k] = $1; $1 = $2 = $3 = ""; v[k] = substr($0, 4); next }
    ($2 " " $3) in v {
      k = $2 " " $3; val = v[k]
      if (t[k] == "int[]") { gsub(/[{}]/, "", val); val = "{ " val " }" }
      body[$2] = body[$2] "    public static final " t[k] " " $3 " = " val ";\n"
    }
    END {
      print "package " pkg ";\n\npublic final class R {"
      for (ty in body) print "  public static final class " ty " {\n" body[ty] "  }"
      print "}"
    }' "$syms/R.txt" - >"$gen/${p//.//}/R.java"
done

# Packages of the app's own code that read the app's resources under their own R: a full copy.
for p in $extra; do
  mkdir -p "$gen/${p//.//}"
  sed "s/^package $pkg;/package $p;/" "$gen/${pkg//.//}/R.java" >"$gen/${p//.//}/R.java"
done

# kotlinx.android.synthetic.main.<layout>.* stand-ins for the app's layouts
bash "$(dirname "$0")/kae-synthetic.sh" "$base/src/main/res" "$pkg" "$out/generated-sources/synthetic"

touch "$out/classes/.aar-prep"
cat >"$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$out/assets
android_resource_apk=$out/resources.ap_
android_custom_package=$pkg
EOF
