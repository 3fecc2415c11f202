#!/usr/bin/env bash
# Stands in for the Android Gradle plugin: resolves the libraries of tools/android-libs.txt, puts
# their classes (an AAR's classes.jar and libs/*.jar) into target/classes, merges their res with
# src/main/res through aapt, and writes the R classes of the app and of every library package and
# Robolectric's test_config.properties. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target/android
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
if [ -f $T/stamp ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml tools -newer $T/stamp)" ]; then
    exit 0
fi
rm -rf $T target/generated-sources/r
mkdir -p $T/aar $T/res target/classes target/generated-sources/r

# A generated pom resolves the listed files alone: Google's POMs do not resolve transitively here.
{
    echo '<project><modelVersion>4.0.0</modelVersion><groupId>local</groupId><artifactId>libs</artifactId><version>1</version><dependencies>'
    while IFS=: read -r g a v t; do
        echo "<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
    done < tools/android-libs.txt
    echo '</dependencies></project>'
} > $T/pom.xml
mvn -q -B -f $T/pom.xml dependency:build-classpath -Dmdep.outputFile=paths.txt

res_args=()
while read -r file; do
    [ -n "$file" ] || continue
    if [[ $file != *.aar ]]; then
        unzip -qo "$file" -d target/classes
        continue
    fi
    name=$(basename "$file" .aar)
    dir=$T/aar/$name
    unzip -qo "$file" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d target/classes
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        cp -r "$dir/res" $T/res/$name
        res_args+=(-S $T/res/$name)
    fi
done < <(tr ':' '\n' < $T/paths.txt; echo)
rm -rf target/classes/module-info.class target/classes/META-INF/versions

# What aapt 1 (framework API 29) cannot read in the libraries' res.
R=$T/res
rm -rf $R/*/values-v31 $R/*/color-v31
find $R -name '*.xml' -print0 | xargs -0 sed -i -E \
    -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' \
    -e 's|<id name="([^"]*)"/>|<item type="id" name="\1"/>|g' \
    -e 's|<attr format="[^"]*" name="(android:[^"]*)"|<attr name="\1"|g' \
    -e 's|<dimen name="([^"]*)">([0-9.]+%)</dimen>|<item type="dimen" name="\1">\2</item>|g' \
    -e 's|"@id/|"@+id/|g'

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -S src/main/res "${res_args[@]}" -J target/generated-sources/r --output-text-symbols $T \
    -F $T/resources.ap_

# One R class a library package, with the symbols of that library and the ids of the app.
for dir in $T/aar/*; do
    [ -s "$dir/R.txt" ] || continue
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    cat "$dir/R.txt" >> "$T/symbols.$package"
done
for symbols in $T/symbols.*; do
    package=${symbols#$T/symbols.}
    out=target/generated-sources/r/${package//.//}
    mkdir -p "$out"
    awk -v pkg="$package" '
        FNR == NR { key = $2 " " $3; line = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", line); value[key] = line; kind[key] = $1; next }
        { key = $2 " " $3; if ((key in value) && !(key in done)) { done[key] = 1; types[$2] = types[$2] "        public static final " kind[key] " " $3 " = " value[key] ";\n" } }
        END {
            print "package " pkg ";\n\npublic final class R {"
            for (t in types) print "    public static final class " t " {\n" types[t] "    }"
            print "}"
        }' $T/R.txt "$symbols" > "$out/R.java"
done

mkdir -p target/classes/com/android/tools
cat > target/classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=net.bramevia.compaan.portal
EOF
touch $T/stamp
